package app.resources;

public final class MenuIds {

	/**
	 * Blank final, so it is not inlined or usable as a case label. It is set to 0x7f0d0000 below.
	 */
	public static final int gallery_menu/*menu*/;

	static {
		gallery_menu = 0x7f0d0000;
	}
}
