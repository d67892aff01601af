/* Stand-in for the OneID client library: the answer to an identity-provider query. */
package com.telteno.mobile.backend.callbacks;

import com.telteno.mobile.backend.oneid.IdProvider;

public interface IdPQueryCallback
{
    void onProvidersReceived(IdProvider[] providers);
}
