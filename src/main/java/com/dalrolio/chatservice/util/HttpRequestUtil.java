/*
 * Runs blocking HTTP GET and POST requests over URLConnection. Each returns the whole response
 * body joined into one string, or null when any step fails. The two methods share no state. Each
 * opens and closes its own streams, and errors while closing are only logged.
 */
package com.dalrolio.chatservice.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;

public class HttpRequestUtil {
    public static String sendGet(String url, String param)
    {
        String result = "";
        BufferedReader in=null;
        try {
             
                String geturl=url+"?"+param;

                URL realurl=new URL(geturl);
                URLConnection connection=realurl.openConnection();

                connection.setRequestProperty("accept", "*/*");
                connection.setRequestProperty("connection", "Keep-Alive");
                connection.setRequestProperty("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");

                connection.connect();
                in=new BufferedReader(new InputStreamReader(connection.getInputStream()));
                String line;
                while((line=in.readLine())!=null)
                {
                    // readLine drops line breaks, so a body with lines "a" and "b" comes back as
                    // "ab".
                    result+=line;
                }
        }catch (Exception e)
        {
            LogUtil.printException(e, true);
            // Null, not "", marks failure, so callers can tell a failed request from an empty
            // body.
            result = null;
        }finally
        {
            if(in!=null)
            {
                try {
                    in.close();
                }catch (Exception e)
                {
                    LogUtil.printException(e);
                }
            }
        }
        return result;
    }
    public static String sendPost(String url,String param)
    {
        // Sends no content-type header.
        return sendPost(url,param,false);
    }
    public static String sendPost(String url,String param,boolean withCharset)
    {
        String result="";
        PrintWriter out=null;
        BufferedReader in=null;
        try {
            URL realUrl = new URL(url);
            URLConnection connection = realUrl.openConnection();

            connection.setRequestProperty("accept", "*/*");
            connection.setRequestProperty("connection", "Keep-Alive");
            connection.setRequestProperty("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");

            if (withCharset){
               // This sets the header value "charset=UTF-8" with no media type. The body bytes
               // still come from the PrintWriter's default charset.
               connection.setRequestProperty("content-type","charset=UTF-8");
            }

            // For HTTP connections, enabling output makes the request go out as POST instead of
            // GET.
            connection.setDoOutput(true);
            connection.setDoInput(true);

            out =new PrintWriter(connection.getOutputStream());
            out.print(param);
            // Flushing sends the whole body before getInputStream waits for the response.
            out.flush();
            in=new BufferedReader(new InputStreamReader(connection.getInputStream()));
            String line;
            while((line=in.readLine())!=null)
            {
                result+=line;
            }
        } catch (Exception e)
        {
            LogUtil.printException(e);
            result = null;
        }
        finally
        {
            try
            {
                if(out!=null)
                {
                    out.close();
                }
                if(in!=null)
                {
                    in.close();
                }
            }catch (IOException ex)
            {
                LogUtil.printException(ex);
            }
        }
        return result;
    }
}
