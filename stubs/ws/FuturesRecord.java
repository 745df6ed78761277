/* Part of the web-service stand-in (see WsServer): FuturesRecord.asmx, the Record.asmx methods for the Futures league. */
package ws;

public class FuturesRecord extends Record {

    @Override
    protected String le() {
        return "2";
    }
}
