/*
 * Beam colors the laser screen offers, saved to preferences by name.
 */
package com.belvarix.laserlight;

public enum BeamColor {
	RED,
	YELLOW,
	GREEN,
	BLUE,
	MAGINTO
}
