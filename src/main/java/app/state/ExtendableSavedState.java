/*
 * View saved state that stores a map of string keys to Bundles next to the parent's super state.
 * writeToParcel writes the super state, the count N, the keys as a string array and then the
 * bundles as a typed array. The Parcel constructor reads them back in exactly that order, so the
 * two must change together. CREATOR supports both creation paths and passes a null class loader
 * when none is given.
 */
package app.state;

import androidx.collection.SimpleArrayMap;
import playLayout.TextBuilder;
import androidx.customview.view.AbsSavedState;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Saved state that carries a map of named bundles next to the parent state.
 */
public final class ExtendableSavedState extends AbsSavedState {
    public final SimpleArrayMap<String, Bundle> states;

    @Override
    public final String toString() {
        StringBuilder sb = TextBuilder.start("ExtendableSavedState{");
        // The identity hash in hex tells instances apart in logs.
        sb.append(Integer.toHexString(System.identityHashCode(this)));
        sb.append(" states=");
        sb.append(states);
        sb.append("}");
        return sb.toString();
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        out.writeParcelable(getSuperState(), flags);
        final int N = states.size();
        out.writeInt(N);
        String[] keys = new String[N];
        // This local array shadows the field, so the field is reached through this.states in the
        // loop.
        Bundle[] states = new Bundle[N];
        for (int i = 0; i < N; i++) {
            // Keys and bundles are copied at the same index, so each pair stays aligned in the two
            // arrays.
            keys[i] = this.states.keyAt(i);
            states[i] = this.states.valueAt(i);
        }
        out.writeStringArray(keys);
        out.writeTypedArray(states, 0);
    }

    public static final Parcelable.Creator<ExtendableSavedState> CREATOR = new Parcelable.ClassLoaderCreator<ExtendableSavedState>() {

        @Override
        public final ExtendableSavedState createFromParcel(Parcel in) {
            return new ExtendableSavedState(in, null);
        }

        @Override
        public final ExtendableSavedState createFromParcel(Parcel in, ClassLoader loader) {
            return new ExtendableSavedState(in, loader);
        }

        @Override
        public final ExtendableSavedState[] newArray(int size) {
            return new ExtendableSavedState[size];
        }
    };

    public ExtendableSavedState(Parcel in, ClassLoader loader) {
        // The parent reads its state first, matching the writeParcelable call that starts
        // writeToParcel.
        super(in, loader);

        int N = in.readInt();
        String keys[] = new String[N];
        in.readStringArray(keys);
        Bundle states[] = new Bundle[N];
        in.readTypedArray(states, Bundle.CREATOR);

        // A map sized to N receives each key with the bundle at the same index.
        this.states = new SimpleArrayMap<>(N);
        for (int i = 0; i < N; i++) {
            this.states.put(keys[i], states[i]);
        }
    }

}
