/*
 * Standard Base64 alphabet and pad character; a character's index in the alphabet is its 6-bit
 * value.
 */
package util.base64;

final class Base64Constants {
	static String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
	static char padChar = '=';
}
