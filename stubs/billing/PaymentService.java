package billing;

/**
 * Stand-in for the card payment service (Braintree's payment sheet), which is not rebuilt here.
 * It answers as if the user cancelled: nothing is paid. Only a test's own call to
 * {@link #payNextWith} makes the next request hand back a payment nonce.
 */
public final class PaymentService {
    /** The answer to one payment request. */
    public interface Callback {
        void onNonce(String nonce);

        void onCancelled();
    }

    private static String nextNonce;

    private PaymentService() {
    }

    /** Test hook: the next request is paid and answers with this nonce. */
    public static void payNextWith(String nonce) {
        nextNonce = nonce;
    }

    /** Asks for a payment of amount with the merchant's tokenization key. */
    public static void requestPayment(String tokenizationKey, String amount, Callback callback) {
        String nonce = nextNonce;
        nextNonce = null;
        if (nonce == null) {
            callback.onCancelled();
        } else {
            callback.onNonce(nonce);
        }
    }
}
