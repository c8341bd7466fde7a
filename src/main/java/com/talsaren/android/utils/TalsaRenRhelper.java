package com.talsaren.android.utils;

import android.content.Context;

/**
 * Finds the SDK's resources by name in the context's package, so the game merges them without an
 * R class.
 */
public class TalsaRenRhelper {

	private static int id(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int getLayoutResIDByName(Context context, String name) {
		return id(context, name, "layout");
	}

	public static int getIdResIDByName(Context context, String name) {
		return id(context, name, "id");
	}

	public static int getDrawableResIDByName(Context context, String name) {
		return id(context, name, "drawable");
	}

	/** The style's id, used as a Dialog theme. */
	public static int getStyleableResIDByName(Context context, String name) {
		return id(context, name, "style");
	}

	/** The colour's value, not its id: the callers pass it to setTextColor. */
	public static int getColorResIDByName(Context context, String name) {
		return context.getResources().getColor(id(context, name, "color"), null);
	}
}
