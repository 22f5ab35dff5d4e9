/*
 * Value object for one home-menu entry, with a name, an int image and an optional detail. equals
 * and hashCode both use all three fields, so two entries with equal fields are interchangeable as
 * map keys or set members.
 */
package app.home;

import kotlin.jvm.internal.Intrinsics;

import playLayout.TextBuilder;

public final class HomeMenu {
    public String detail;
    public int image;
    /**
     * The fields are public and not final, so changing one after the object is stored in a HashSet
     * or used as a map key changes its hash.
     */
    public String name;

    @Override
    public final String toString() {
        StringBuilder text = TextBuilder.start("HomeMenu(name=");
        text.append(this.name);
        text.append(", image=");
        text.append(this.image);
        text.append(", detail=");
        // A null detail is appended as the text null.
        text.append(this.detail);
        text.append(')');
        return text.toString();
    }

    public HomeMenu(String name, int image, String detail) {
        // Rejects a null name at construction by throwing, with the parameter named name.
        Intrinsics.checkNotNullParameter(name, "name");
        this.name = name;
        this.image = image;
        this.detail = detail;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof HomeMenu)) {
            return false;
        }
        HomeMenu homeMenu = (HomeMenu) obj;
        // Intrinsics.areEqual treats two nulls as equal, so two menus whose detail is null can
        // still match.
        return Intrinsics.areEqual(this.name, homeMenu.name) && this.image == homeMenu.image && Intrinsics.areEqual(this.detail, homeMenu.detail);
    }

    @Override
    public final int hashCode() {
        // Integer.hashCode(image) is the image value itself. For name "a" (hash 97), image 2 and a
        // null detail, the result is (97*31+2)*31+0 = 93279.
        return (this.detail == null ? 0 : this.detail.hashCode()) + ((Integer.hashCode(this.image) + (this.name.hashCode() * 31)) * 31);
    }
}
