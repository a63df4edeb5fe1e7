// Stand-in for the sign-in SDK's AccountAgentAdapter (vendor sign-in SDK, not served): answers "not signed in".
package com.heytap.usercenter.accountsdk.agent;

public final class AccountAgentAdapter extends NotSignedInAgent {
}
