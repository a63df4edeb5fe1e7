// Stand-in for the sign-in SDK's AccountAgentV320 (vendor sign-in SDK, not served): answers "not signed in".
package com.heytap.usercenter.accountsdk.agent;

public final class AccountAgentV320 extends NotSignedInAgent {
}
