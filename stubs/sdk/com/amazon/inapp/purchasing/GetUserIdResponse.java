/*
 * Only this package can build it; getters return constructor values unchanged.
 */
package com.amazon.inapp.purchasing;

/**
 * Stand-in for the second app store's purchasing SDK user-id answer
 * (com.amazon.inapp.purchasing.GetUserIdResponse).
 */
public final class GetUserIdResponse {

	public enum GetUserIdRequestStatus {
		SUCCESSFUL, FAILED
	}

	private final String requestId;
	private final GetUserIdRequestStatus status;
	private final String userId;

	GetUserIdResponse(String requestId, GetUserIdRequestStatus status, String userId) {
		this.requestId = requestId;
		this.status = status;
		this.userId = userId;
	}

	public String getRequestId() {
		return requestId;
	}

	public GetUserIdRequestStatus getUserIdRequestStatus() {
		return status;
	}

	public String getUserId() {
		return userId;
	}
}
