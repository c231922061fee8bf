package com.jalsaza.share;

/**
 * The look of the share dialog.
 */
public enum OnekeyShareTheme {
	CLASSIC, SKYBLUE
}
