// Stand-in for the sign-in SDK's AccountAgentV331 (vendor sign-in SDK, not served): answers "not signed in".
package com.heytap.usercenter.accountsdk.agent;

public final class AccountAgentV331 extends NotSignedInAgent {
}
