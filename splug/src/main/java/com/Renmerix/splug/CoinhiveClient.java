/*
 * Wraps an HTTP JSON API for one player name: reading the player's balance, withdrawing from it,
 * and fetching payout rates. Every request is built from apiUrl, which the splug.apiUrl property
 * can override, and from the secret that CoinhiveSecret builds when the client is created. Each
 * method opens a fresh HttpURLConnection, treats any status other than 200 as failure, joins the
 * response lines into one string and parses it with Gson. Failures come back as return values (-1,
 * NaN, false or "error") instead of checked exceptions.
 */
package com.Renmerix.splug;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Class who talks to the Coinhive API
 *
 */
public class CoinhiveClient {
	
	/**
	 * The player whose API account every request addresses, sent as the name parameter.
	 */
	String playerName;
	
	private final String apiUrl = System.getProperty("splug.apiUrl", "https://api.coinhive.com");
    private final String secret = new CoinhiveSecret(this).toString();
	
	public CoinhiveClient(String playerName)
	{
		this.playerName = playerName;
	}
	
	/**Gets the balance of the player
	 * 
	 * @return balance, or -1 if it could not be fetched
	 */
	public double getBalance()
	{
		URL url;		
		// GET carries both the name and the secret in the query string.
		String uurl = apiUrl + "/user/balance" + "?name=" + playerName + "&secret=" + secret;
		
		String output = "";
		double amount = 0;
		
		try
		{
			url = new URL(uurl);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("GET");
			
			// A status other than 200 returns before the body is read.
			if(connection.getResponseCode() != 200)
			{
				return -1;
			}
			
			BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
			
			StringBuffer response = new StringBuffer();
			String inputLine;
			while((inputLine = in.readLine()) != null)
			{
				response.append(inputLine);
			}
			in.close();
			
			output = response.toString();
			
			JsonParser parser = new JsonParser();
			JsonObject object = parser.parse(output).getAsJsonObject();
			
			boolean success = object.get("success").getAsBoolean();
			
			if(success){
				double balance = object.get("balance").getAsDouble();
				// Example: a raw balance of 123456 becomes 12.3456 and then 12.35 after rounding,
				// and withdraw multiplies by 10000 to return to the API's unit.
				amount = balance / 10000;
				
				amount = round(amount, 2);
			}
			else
			{
				return -1;
			}
		}
		catch(MalformedURLException e)
		{
			e.printStackTrace();
			return -1;
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return -1;
		}
		
		return amount;
	}

    /**
     * Get Estimated payout per 1M Hashes.
     * @return payout amount, or NaN if it could not be fetched
     */
    public double getPayoutPer1MHashes() {
        JsonObject stats = getPayoutStats();
        // A missing key yields NaN instead of an exception, so a failed fetch (an empty object)
        // reaches getEstimatedEarnings as NaN.
        return stats.has("payoutPer1MHashes") ? stats.get("payoutPer1MHashes").getAsDouble() : Double.NaN;
    }

    /**
     *
     * @return XMR currency to USD price, or NaN if it could not be fetched.
     */
    public double getXmrToUsd() {
        // Each rate getter makes its own request, so getEstimatedEarnings triggers two payout
        // requests.
        JsonObject stats = getPayoutStats();
        return stats.has("xmrToUsd") ? stats.get("xmrToUsd").getAsDouble() : Double.NaN;
    }

    private JsonObject getPayoutStats() {
        URL url;
        String _url = apiUrl + "/stats/payout?secret=" + secret;

        //Empty object if the request fails
        String output = "{}";

        try
        {
            url = new URL(_url);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");

            if(connection.getResponseCode() != 200)
            {
                return new JsonParser().parse("{}").getAsJsonObject();
            }

            BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));

            StringBuffer response = new StringBuffer();
            String inputLine;
            while((inputLine = in.readLine()) != null)
            {
                response.append(inputLine);
            }
            in.close();

            output = response.toString();

        }
        catch(MalformedURLException mue)
        {
            mue.printStackTrace();
        }
        catch (IOException ie)
        {
            ie.printStackTrace();
        }

        // Parses whichever text remains: the response body, or "{}" after an exception.
        return new JsonParser().parse(output).getAsJsonObject();
    }
	
	/**Withdraws the specified amount of k/Hashes from the player's balance
	 * 
	 * @param amount
	 * @return True if withdrawal is success, false if otherwise
	 */
	public boolean withdraw(double amount)
	{
		URL url;		
		String _url = apiUrl + "/user/withdraw";
		
		// Example: amount 1.5 is sent as 15000.0 in a form-encoded POST body.
		String body = "secret=" + secret + "&name=" + playerName + "&amount=" + (amount * 10000);
		
		String output = "";
		try
		{
			url = new URL(_url);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("POST");
			// setDoOutput must be enabled before getOutputStream can be used to send the body.
			connection.setDoOutput(true);
			
			DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
			wr.writeBytes(body);
			wr.flush();
			wr.close();
			
			// The status is read only after the body has been written and closed, and reading it
			// completes the request.
			if(connection.getResponseCode() != 200)
			{
				return false;
			}
			
			BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
			
			StringBuffer response = new StringBuffer();
			String inputLine;
			while((inputLine = in.readLine()) != null)
			{
				response.append(inputLine);
			}
			in.close();
			
			output = response.toString();
			
			JsonParser parser = new JsonParser();
			JsonObject object = parser.parse(output).getAsJsonObject();
			
			boolean success = object.get("success").getAsBoolean();
			
			if(success){
				return true;
			}
			else
			{
				return false;
			}
		}
		catch(MalformedURLException e)
		{
			e.printStackTrace();
			return false;
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return false;
		}
	}
	
	/**Withdraws the specified amount from the player's balance, sending the parameters as request headers
	 * 
	 * @param amount
	 * @return "work" on success, the API's error otherwise, "error" if the request fails
	 */
	public String withdrawWithHeaders(double amount)
	{
		URL url;		
		String _url = apiUrl + "/user/withdraw";
		
		// Example: amount 2.5 becomes 2500.0 and is sent as the amount header.
		amount *= 1000;
		String body = "" + amount;
		
		String output = "";
		try
		{
			url = new URL(_url);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("POST");
			// The parameters travel as request headers, so no output stream is opened here.
			connection.setRequestProperty("secret", secret);
			connection.setRequestProperty("name", playerName);
			connection.setRequestProperty("amount", body);
			
			if(connection.getResponseCode() != 200)
			{
				return "error";
			}
			
			BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
			
			StringBuffer response = new StringBuffer();
			String inputLine;
			while((inputLine = in.readLine()) != null)
			{
				response.append(inputLine);
			}
			in.close();
			
			output = response.toString();
			
			JsonParser parser = new JsonParser();
			JsonObject object = parser.parse(output).getAsJsonObject();
			
			boolean success = object.get("success").getAsBoolean();
			
			if(success)
			{
				return "work";
			}
			else
			{
				// When success is false, the API's own error text is passed back unchanged.
				return object.get("error").getAsString();
			}
		}
		catch(MalformedURLException e)
		{
			e.printStackTrace();
			return "error";
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return "error";
		}
	}
	
	/**Rounds a double to at most the given number of decimal places
	 * 
	 * @param value
	 * @param places
	 * @return rounded value
	 */
	private double round(double value, int places) {
	    // A negative places would make the factor 10^-n, which the long cast turns into 0, so the
	    // division at the end would no longer give a rounded number.
	    if (places < 0) throw new IllegalArgumentException();

	    // Example: value 12.3456 with places 2 gives factor 100 and 1234.56, which Math.round
	    // makes 1235, so the result is 12.35.
	    long factor = (long) Math.pow(10, places);
	    value = value * factor;
	    long tmp = Math.round(value);
	    return (double) tmp / factor;
	}
}
