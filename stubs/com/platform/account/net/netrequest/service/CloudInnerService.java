// Stand-in for the account network SDK's CloudInnerService (vendor SDK, not served): the Retrofit
// service that AppUtils.createCloudService builds. The app calls none of its requests.
package com.platform.account.net.netrequest.service;

public interface CloudInnerService {
}
