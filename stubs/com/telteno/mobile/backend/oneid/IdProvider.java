/* Stand-in for the OneID client library: an identity provider and its login methods. */
package com.telteno.mobile.backend.oneid;

public class IdProvider
{
    private final ProviderMethod[] methods;

    public IdProvider(ProviderMethod[] methods)
    {
        this.methods = methods;
    }

    public ProviderMethod[] getMethods()
    {
        return methods;
    }
}
