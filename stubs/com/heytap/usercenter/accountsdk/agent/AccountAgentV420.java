// Stand-in for the sign-in SDK's AccountAgentV420 (vendor sign-in SDK, not served): answers "not signed in".
package com.heytap.usercenter.accountsdk.agent;

public final class AccountAgentV420 extends NotSignedInAgent {
}
