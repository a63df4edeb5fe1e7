// Stand-in for the health RPC SDK's remote service interface (vendor SDK, not served); callers hold
// it only as a type.
package com.heytap.health.rpc;

public interface j {
}
