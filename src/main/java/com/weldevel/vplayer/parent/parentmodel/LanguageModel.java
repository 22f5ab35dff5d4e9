package com.weldevel.vplayer.parent.parentmodel;

/**
 * One language of assets/languages.json: its code (as Locale.getLanguage() gives it), its name,
 * and the UI words in it.
 */
public class LanguageModel {
    /**
     * Compared with Locale.getLanguage(), which gives a lower-case code such as "en".
     */
    private String code;
    private String name;
    private WordModels words;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public WordModels getWords() {
        return words;
    }
}
