package app.resources;

/**
 * Menu ids in the app's resource table (package 0x7f, type 0x0d), one field per name.
 */
public final class MenuIds {

	public static final int gallery_menu/*menu*/;

	static {
		gallery_menu = 0x7f0d0000;
	}
}
