/* Part of the web-service stand-in (see WsServer): FuturesReview.asmx, the Review.asmx methods for the Futures league. */
package ws;

public class FuturesReview extends Review {

    @Override
    protected String le() {
        return "2";
    }
}
