/*
 * Stand-in for the app-store billing service, which can't be had here. It answers unpaid: no
 * purchase ever goes through. Only a test's own call to setPaidForTest may make it answer paid;
 * app code never calls that method.
 */
package com.torlelio.emoji.billing;

public class BillingStandIn {
    private static boolean paid = false;

    /**
     * For tests only: makes the next purchases answer paid (true) or unpaid (false).
     */
    public static void setPaidForTest(boolean value) {
        paid = value;
    }

    /**
     * Asks for the subscription purchase; true when it was paid.
     */
    public static boolean purchaseSubscription() {
        return paid;
    }
}
