// Stand-in for the sign-in SDK's AccountAgentV70300Adapter (vendor sign-in SDK, not served): answers "not signed in".
package com.heytap.usercenter.accountsdk.agent;

public final class AccountAgentV70300Adapter extends NotSignedInAgent {
}
