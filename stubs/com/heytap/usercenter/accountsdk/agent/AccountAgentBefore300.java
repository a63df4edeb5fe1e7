// Stand-in for the sign-in SDK's AccountAgentBefore300 (vendor sign-in SDK, not served): answers "not signed in".
package com.heytap.usercenter.accountsdk.agent;

public final class AccountAgentBefore300 extends NotSignedInAgent {
}
