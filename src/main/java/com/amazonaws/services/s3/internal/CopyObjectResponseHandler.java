package com.amazonaws.services.s3.internal;

import com.amazonaws.AmazonWebServiceResponse;
import com.amazonaws.http.HttpResponse;
import com.amazonaws.services.s3.model.transform.Unmarshallers;
import com.amazonaws.services.s3.model.transform.XmlResponsesSaxParser;

import java.util.Map;

/**
 * Specialized S3 response handler for processing the responses from CopyObject
 * requests. This response handler extends off the normal XML response handler,
 * but also examines response headers such as the version ID for S3 objects.
 */
public class CopyObjectResponseHandler extends
		ServerSideEncryptionResponseHandler {

	/**
	 * The copy result is unmarshalled from the XML body by the superclass before the version
	 * header is applied here.
	 */
	public CopyObjectResponseHandler() {
		super(new Unmarshallers.CopyObjectUnmarshaller());
	}

	@Override
	public AmazonWebServiceResponse handle(HttpResponse response)
			throws Exception {
		// The base handler fills in the result and the server side encryption header first, so the
		// version ID is added to an already populated result.
		AmazonWebServiceResponse awsResponse = super.handle(response);

		XmlResponsesSaxParser.CopyObjectResultHandler result = (XmlResponsesSaxParser.CopyObjectResultHandler) awsResponse.getResult();

		// A missing header leaves the version ID as null rather than failing.
		if (result != null) {
			Map<String, String> headers = response.getHeaders();
			result.setVersionId(headers
					.get("x-amz-version-id"));
		}

		return awsResponse;
	}
}
