/*
 * Copies the x-amz-server-side-encryption response header onto the unmarshalled result once the
 * superclass has handled the XML body; CopyObjectResponseHandler builds on this and also copies
 * the version ID.
 */
package com.amazonaws.services.s3.internal;

import com.amazonaws.AmazonWebServiceResponse;
import com.amazonaws.http.HttpResponse;
import com.amazonaws.transform.Unmarshaller;

import java.util.Map;

/**
 * Handler superclass for building responses which include server side
 * encryption information.
 */
public class ServerSideEncryptionResponseHandler extends
		S3XmlResponseHandler {

	public ServerSideEncryptionResponseHandler(
			Unmarshaller unmarshaller) {
		super(unmarshaller);
	}

	@Override
	public AmazonWebServiceResponse handle(HttpResponse response)
			throws Exception {
		AmazonWebServiceResponse awsResponse = super.handle(response);

		// The unmarshaller passed to the constructor must yield a ServerSideEncryptionResult, or
		// this cast throws ClassCastException; a null result skips the header step.
		ServerSideEncryptionResult result = (ServerSideEncryptionResult) awsResponse
				.getResult();

		if (result != null) {
			Map<String, String> headers = response.getHeaders();

			String serverSideEncryption = headers
					.get("x-amz-server-side-encryption");
			result.setServerSideEncryption(serverSideEncryption);
		}

		return awsResponse;
	}
}
