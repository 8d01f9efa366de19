/*
 * Declares an empty utility class with no fields or methods.
 */
package com.oblatix.ulinkhand.utility;

public class FileHelper {
}
