/*
 * Reads a comma-separated file line by line, first from the station's generated year template
 * directory and, when that file cannot be opened, from the copy bundled in the module under
 * /com/tridium/easdemo/docs. A caller opens it, loops on next while reading the current line with
 * getRow, getRowAsArray or getToken, and closes it at the end. next treats an empty line like the
 * end of input, so reading stops at the first blank line. Fields are split with StringTokenizer,
 * which merges adjacent commas, so an empty field shifts later columns left.
 */
package com.tridium.easdemo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.StringTokenizer;

public class EasCsvImporter
{
   public EasCsvImporter(String fileName)
   {
      this.fileName = fileName;
   }

   /**
    * Any exception while opening the station copy, such as a missing file, switches to the bundled
    * resource. Both readers use the platform default charset.
    */
   public void open() throws IOException
   {
      try
      {
         File dYear = BEasDemoGenerator.getEasDemoYearDirectory();
         File f = new File(dYear, fileName);

         FileInputStream is = new FileInputStream(f);
         reader = new BufferedReader(new InputStreamReader(is));
      }
      catch (Exception e)
      {
         // fall back to the template bundled with the module
         reader = new BufferedReader(new InputStreamReader(this.getClass().getResourceAsStream("/com/tridium/easdemo/docs/"+fileName)));
      }
   }

   public void close()
   {
      try
      {
         reader.close();
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }
   }

   /**
    * Returns false at the end of input and on an empty line; in both cases curLine holds the empty
    * string, so the getters then return empty or null results.
    */
   public boolean next()
   {
      boolean ret = true;
      try
      {
         String temp = "";
         if ((temp = reader.readLine()) == null)
         {
            curLine = "";
         }
         else
         {
            curLine = temp;
         }
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }

      if (curLine.equals(""))
         ret = false;

      return ret;
   }

   public String getRow()
   {
      return curLine;
   }

   /**
    * Takes the first len tokens: "a,b,c" with len 2 gives {"a","b"}. When the line is empty, the
    * array holds len nulls.
    */
   public String[] getRowAsArray(int len)
   {
      String[] ret = new String[len];
      if (!(curLine.equals("")))
      {
         StringTokenizer tk = new StringTokenizer(curLine, ",");
         for (int i=0; i<len; i++)
         {
            ret[i] = tk.nextToken();
         }
      }
      return ret;
   }

   /**
    * Collects tokens 0 to col and returns the one at col; too few tokens is caught and yields "".
    * For "a,,c", col 1 gives "c" because the empty field is skipped.
    */
   public String getToken(int col)
   {
      String[] token_items = new String[col+1];
      String retValue = "";
      if (!(curLine.equals("")))
      {
         StringTokenizer tk = new StringTokenizer(curLine, ",");
         if (tk.hasMoreTokens())
         {
            try
            {
               for (int j=0; j<col+1;j++)
                  token_items[j] = tk.nextToken();
   
               retValue = token_items[col];
            }
            catch (Exception e)
            {
               e.printStackTrace();
            }
         }
      }
      return retValue;
   }

   /**
    * Name relative to both the template directory and the bundled docs path.
    */
   private String fileName;
   private String curLine;
   private BufferedReader reader;
}
