package app.home;

import kotlin.jvm.internal.Intrinsics;

import playLayout.TextBuilder;

public final class HomeMenu {
    public String detail;
    public int image;
    public String name;

    @Override
    public final String toString() {
        StringBuilder sbI = TextBuilder.start("HomeMenu(name=");
        sbI.append(this.name);
        sbI.append(", image=");
        sbI.append(this.image);
        sbI.append(", detail=");
        sbI.append(this.detail);
        sbI.append(')');
        return sbI.toString();
    }

    public HomeMenu(String str, int i, String str2) {
        Intrinsics.checkNotNullParameter(str, "name");
        this.name = str;
        this.image = i;
        this.detail = str2;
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
        return Intrinsics.areEqual(this.name, homeMenu.name) && this.image == homeMenu.image && Intrinsics.areEqual(this.detail, homeMenu.detail);
    }

    @Override
    public final int hashCode() {
        return (this.detail == null ? 0 : this.detail.hashCode()) + ((Integer.hashCode(this.image) + (this.name.hashCode() * 31)) * 31);
    }
}
