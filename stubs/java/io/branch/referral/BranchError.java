/*
 * Stand-in for the Branch deep-link SDK (an attribution service that is not served here). The
 * session's referring params are made from the link the app was opened with: the link under
 * "~referring_link" and its query parameters under their own names.
 */
package io.branch.referral;

public class BranchError {
    private final String message;

    public BranchError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
