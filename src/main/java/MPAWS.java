import com.amazonaws.AmazonClientException;
import com.amazonaws.AmazonServiceException;
import com.amazonaws.auth.PropertiesCredentials;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;
import com.amazonaws.services.s3.model.Bucket;
import com.amazonaws.services.s3.model.GetObjectRequest;

import java.io.File;

/**
 * Static helpers around one shared S3 client; call connectToAWS before any other method here.
 */
public class MPAWS 
{
	/**
	 * Stays null until connectToAWS succeeds; the other methods then fail inside their try blocks
	 * and report through printAWSException.
	 */
	private static AmazonS3 s3 = null;
	
	/**
	 * Set up the s3 client
	 * @return true on successful connection
	 */
	public static boolean connectToAWS()
	{
		try
		{
			// Credentials are read from a properties resource found next to this class on the
			// classpath.
			s3 = new AmazonS3Client(new PropertiesCredentials(
					MPAWS.class.getResourceAsStream("AwsCredentials.properties")));
			// Another S3 server, such as a stand-in, when the system property s3.endpoint names it
			String endpoint = System.getProperty("s3.endpoint");
			if (endpoint != null)
			{
				s3.setEndpoint(endpoint);
				s3.setS3ClientOptions(S3ClientOptions.builder().setPathStyleAccess(true).build());
			}
		}
		catch(Exception e)
		{
			printAWSException(e, "connectToAWS");
			return false;
		}
		return true;
	}
	
	/**
	 * Download file with the given resource uuid to the specified file
	 * @param resource uuid
	 * @param localFile
	 * @return true on success
	 */
	public static boolean downloadResourceToFile(String resource, File localFile)
	{
		System.out.println("Downloading: " + resource);
		// Every resource is fetched from this one fixed bucket; the resource uuid is used as the
		// object key.
		String bucket = "perf-resources-bucket";
		try
		{
			// If the client was never connected, the NullPointerException is caught below and the
			// method returns false.
			s3.getObject(new GetObjectRequest(bucket, resource), localFile);
		}
		catch(Exception e)
		{
			printAWSException(e, "downloadResource");
			return false;
		}
		
		return true;
	}
	
	public static void printAllBuckets()
	{
		System.out.println("Listing buckets");
		try
		{
			for (Bucket bucket : s3.listBuckets())
			{
			    System.out.println(" - " + bucket.getName());
			}
		}
		catch(Exception e)
		{
			printAWSException(e, "printAllBuckets");
		}
	}
	
	/**
	 * Prints the AWS-specific detail when available; any other exception is printed with its
	 * toString.
	 */
	public static void printAWSException(Exception e, String methodName)
	{
		System.out.println(methodName + " exception:");
		/*
         * AmazonServiceException's represent an error response from an AWS
         * services, i.e. your request made it to AWS, but the AWS service 
         * either found it invalid or encountered an error trying to execute 
         * it.
         */
        if (e instanceof AmazonServiceException) {
	         AmazonServiceException ase = (AmazonServiceException) e;
	         System.out.println("Error Message:    " + ase.getMessage());
	         System.out.println("HTTP Status Code: " + ase.getStatusCode());
	         System.out.println("AWS Error Code:   " + ase.getErrorCode());
	         System.out.println("Error Type:       " + ase.getErrorType());
	         System.out.println("Request ID:       " + ase.getRequestId());
        /*
         * AmazonClientException's represent an error that occured inside 
         * the client on the local host, either while trying to send the 
         * request to AWS or interpret the response.
         */
        } else if (e instanceof AmazonClientException) {
	         AmazonClientException ace = (AmazonClientException) e;
	         System.out.println("Error Message: " + ace.getMessage());
        }
        else
        {
        	System.out.println("Exception: " + e);
        }
	}
}
