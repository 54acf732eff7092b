package com.garvavex.midlogic.servlet;

import imagencod.ImageEncoder;
import imagencod.PNGEncodeParam;
import imagencod.PNGImageEncoder;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.StringTokenizer;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.swing.ImageIcon;

public class ImageResizer extends HttpServlet {
	private final static String CONTENT_TYPE = "image/png";
	
	private static boolean DEBUG = false;

	/**
	 * Init class
	 * @throws ServletException
	 */
	public void init() throws ServletException {
		
	}
	  /**
	   * Process the HTTP Get request
	   */
	public void doGet(HttpServletRequest request, HttpServletResponse response)
				throws IOException, ServletException {
		OutputStream os = response.getOutputStream();
			
		response.setContentType(CONTENT_TYPE);

		// Figure out where we are
		HttpSession session = request.getSession();
		String f = session.getServletContext().getRealPath(request.getServletPath());
		if(DEBUG)System.out.println("pi:"+request.getPathInfo());
		if(DEBUG)System.out.println("sp:"+request.getServletPath());
		try{
			if(DEBUG)System.out.println("res:");
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		if(DEBUG)System.out.println("contextpath:"+request.getContextPath());
		if(DEBUG)System.out.println("scheme:"+request.getScheme());
		
		if(DEBUG)System.out.println("uri:"+request.getRequestURI());
		if(DEBUG)System.out.println("f:"+f);
		
		// Check if the image should be resized
		String percentage=null;
		Enumeration e=getInitParameterNames();
		while(e.hasMoreElements()){
			String name=(String)e.nextElement();
			if(request.getRequestURI().endsWith(name)){
				percentage=getInitParameter(name);
				break;
			}
		}
		if(DEBUG)System.out.println("percentage:"+percentage);
		
		// If we don't have to resize the image just pass it through
		if(percentage==null){
				InputStream is=null;
				File inputFile = new File(f);
				is = new FileInputStream(inputFile);
				try{
					int i;
					while ((i = is.read()) != -1) {
							os.write(i);
					}
					os.flush();
				}finally{
					is.close();
				}
				return;
		}
		
        // Get the screen dimensions of the MT device from the request parameter or header
		String paramValue = request.getParameter("Screen");
		if(paramValue == null){
			paramValue = request.getHeader("Screen");
			if(paramValue == null)
				throw new ServletException("Header Screen not found, parameter either");
		}

		StringTokenizer st = new StringTokenizer(paramValue,"*");
		String width=null;

		try{
			width=st.nextToken();
		}catch(Exception ex){
			throw new ServletException("Screen size not found in parameter (width*height...)");
		}
		if(DEBUG)System.out.println("width:"+width);

		 // Calculate new size based on percentage
		int maxsize = Integer.parseInt(width) * Integer.parseInt(percentage) / 100;
		if(DEBUG)System.out.println("maxsize:"+maxsize);
		
		// load the image
		try{
				final File originalFile = new File(f);
				final ImageIcon untouchedImage = new ImageIcon(originalFile.getCanonicalPath());
				final Image originalImage = untouchedImage.getImage();

				// Resize
				Image scaledImage = null;

				int iw = originalImage.getWidth(null);
				int ih = originalImage.getHeight(null);
				if(DEBUG)System.out.println(""+iw+":"+ih);
				scaledImage = originalImage.getScaledInstance(maxsize, (maxsize * ih) / iw, Image.SCALE_SMOOTH);


			  /**
			   *  Create an icon from the scaled image.
			   */
			  ImageIcon imageIcon = new ImageIcon(scaledImage);

			  /**
			   *  Convert the Icon to an Image so that it can be use by
			   *  BufferedImage.
			   */
			  Image image = imageIcon.getImage();

			  /**
			   *  Create a BufferedImage.
			   */
			  BufferedImage bimage = new java.awt.image.BufferedImage(image.getWidth(
						 null),
				  image.getHeight(null),
				  java.awt.image.BufferedImage.TYPE_INT_RGB);


			  /**
			   *  Draw the image that is contained within the BufferedImage to a
			   *  white background.
			   */
			  Graphics g = bimage.createGraphics();
			  g.setColor(Color.white);
			  g.fillRect(0, 0, image.getWidth(null), image.getHeight(null));
			  g.drawImage(image, 0, 0, null);
			  g.dispose();

			  /**
			   *  Encode the BufferedImage.
			   */
			  PNGEncodeParam param = null;

			  /**
			   *  Use the encode parameters of the image, or the defaults for PNG.
			   */
			  Object objPng = bimage.getProperty("encode_param");
			  if (objPng != null &&
				  objPng instanceof PNGEncodeParam) {
				 param = (PNGEncodeParam) objPng;
			  } else {
				 param = PNGEncodeParam.getDefaultEncodeParam(bimage);
			  }

			  /**
			   *  Set the background color of the PNG image.
			   */
			  if (param instanceof PNGEncodeParam.RGB) {
				 PNGEncodeParam.RGB rgb = (PNGEncodeParam.RGB) param;
				 int[] background = {50, 100, 150};
				 rgb.setBackgroundRGB(background);
			  }

			  /**
			   *  Set the image chromaticity.
			   */
			  param.setChromaticity(0.3227F,  // white point x
				  0.3190F,  // white point y
				  0.6500F,  // red x
				  0.3200F,  // red y
				  0.3100F,  // green x
				  0.5800F,  // green y
				  0.1600F,  // blue x
				  0.0400F   // blue y
			  );

			  /**
			   *  Set the image gamma.
			   */
			  param.setGamma(3.5F);

			  /**
			   *  Set the significant bits.
			   */
			  int[] significantBits = {8, 8, 8};
			  param.setSignificantBits(significantBits);

			  /**
			   *  Set the desired sRGB rendering intent.
			   */
			  param.setSRGBIntent( 0 );

			  /**
			   *  Set the desired textual metadata.
			   */
			  String[] text = {"Title", "PNG Image Encoding",};
			  param.setText(text);

			  /**
			   *  Set the desired compressed textual metadata.
			   */
			  String[] ztext = {"Description", "Modified by Midlogic using JAI"};
			  param.setCompressedText(ztext);

			  /**
			   *  Write the PNG image to the response.
			   */
			  ImageEncoder encoder = new PNGImageEncoder(os, param);
			  encoder.encode(bimage);

			}catch(Exception ex){
				throw new ServletException("Image could not be resized", ex);
			}
	}

  public void destroy() {
  }
}
