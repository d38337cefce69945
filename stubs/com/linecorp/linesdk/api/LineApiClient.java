// Stand-in for the LINE SDK's LineApiClient: logout only clears the local session (there is none).
package com.linecorp.linesdk.api;

public interface LineApiClient {
    void logout();
}
