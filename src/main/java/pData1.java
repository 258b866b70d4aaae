/**
 * Parse state for StringParser1: the characters of the translation list, the next position to read
 * and the number of characters.
 */
class pData1 {
    char[] chars;
    int pos;
    int len;

    pData1(String s) {
	chars = s.toCharArray();
	pos = 0;
	len = chars.length;
    }
}
