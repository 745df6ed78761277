/* Part of the web-service stand-in (see WsServer): Review.asmx, KBO league (FuturesReview answers for the Futures league). */
package ws;

public class Review extends Service {

    /** The league this service answers for: "1" KBO. */
    protected String le() {
        return "1";
    }
}
