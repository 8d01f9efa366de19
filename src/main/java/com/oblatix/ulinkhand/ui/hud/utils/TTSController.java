/*
 * Declares an empty class with no fields or methods.
 */
package com.oblatix.ulinkhand.ui.hud.utils;

public class TTSController{
}
