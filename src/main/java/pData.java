/**
 * Parse state for StringParser and EscapedStringParser: the characters of the reply, the next
 * position to read and the number of characters.
 */
class pData {
    char[] chars;
    /**
     * Readers check pos against len before each read and move pos past every character they
     * consume.
     */
    int pos;
    int len;

    pData(String s) {
	chars = s.toCharArray();
	pos = 0;
	len = chars.length;
    }
}
