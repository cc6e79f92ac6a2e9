/*
 * Feeds the copy-object response handler a canned 200 reply, made of a CopyObjectResult XML body
 * plus encryption and version headers, and checks that the result takes the ETag from the body
 * without its quotes and the other two values from the headers.
 */
package com.amazonaws.services.s3.internal;

import static org.junit.Assert.assertEquals;

import com.amazonaws.http.HttpResponse;
import com.amazonaws.services.s3.model.transform.XmlResponsesSaxParser.CopyObjectResultHandler;

import java.io.ByteArrayInputStream;

import org.junit.Test;

public class CopyObjectResponseHandlerTest {

	@Test
	public void resultCarriesETagEncryptionAndVersion() throws Exception {
		HttpResponse response = new HttpResponse(null, null);
		response.setStatusCode(200);
		// The body is encoded with the platform default charset, which is harmless because the XML
		// is plain ASCII.
		response.setContent(new ByteArrayInputStream(("<CopyObjectResult><LastModified>2026-07-04T08:15:00.000Z"
				+ "</LastModified><ETag>\"9b2cf535f27731c974343645a3985328\"</ETag></CopyObjectResult>").getBytes()));
		response.addHeader("x-amz-server-side-encryption", "AES256");
		response.addHeader("x-amz-version-id", "v-42");
		CopyObjectResultHandler result = (CopyObjectResultHandler) new CopyObjectResponseHandler().handle(response)
				.getResult();
		assertEquals("9b2cf535f27731c974343645a3985328", result.getETag());
		assertEquals("AES256", result.getServerSideEncryption());
		assertEquals("v-42", result.getVersionId());
	}
}
