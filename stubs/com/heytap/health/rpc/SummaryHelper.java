// Stand-in for the health RPC SDK's caller-check state (vendor SDK, not served): the context, the
// per-package cache of checked callers and the platform's signature hash, as the Tingle master stub
// and DeviceStore read and fill them.
package com.heytap.health.rpc;

public final class SummaryHelper {
    /** The application context the checks run in. */
    public Object context;
    /** Least-recently-used cache of checked callers, keyed by package name. */
    public Object cache;
    /** SHA-256 signature hash of the "android" package, read on first use. */
    public Object platformSignature;
}
