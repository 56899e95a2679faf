/**
 * Entry point that opens a NewWebBrowser
 */
public class Netscape
{

  public static void main(final String args[])
  {
    // Program starts by opening a browser window.
    new NewWebBrowser();
  }

} // Netscape
