/**
 * Parse state for StringParser1; the same state as StringParser's.
 */
class pData1 extends pData {
    pData1(String s) {
	super(s);
    }
}
