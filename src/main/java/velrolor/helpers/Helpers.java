/*
 * Static helpers for an Android app: number and Calendar formatting into fixed text patterns,
 * parsing one of those patterns back, reading a URL or file, email checks, great-circle distance,
 * and toasts, dialogs and view text. Toast and dialog methods post through Activity.runOnUiThread,
 * while the view-text helpers touch views directly and so must already run on the UI thread. The
 * formatter objects are built once at class load and shared by every call. Most failures are
 * swallowed and become "", null or a default value rather than exceptions.
 */
package velrolor.helpers;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("DefaultLocale")
public class Helpers {
	
	/**
	 * Patterns behind the shared formatters below; getDate reads _dateFormat by fixed character
	 * positions, so changing that pattern breaks parsing.
	 */
	static String _dateFormat = "dd-MM-yyyy HH:mm";
	static String _dateFormatNoTime = "dd-MM-yyyy";
	static String _dateFormatWeekday = "EEEE";
	static String _dateFormatDayAndMonth = "dd. MMMM";
	static String _dateFormatWeekdayDayAndMonth = "EEEE d. MMMM";
	static String _dateFormatMonth = "MMMM";
	static String _dateFormatDayMonthYear= "d. MMMM yyyy";
	static String _dateFormatWeekdayDayMonthYear= "EEEE, d. MMMM yyyy";
	static String _dateFormatTime = "HH:mm";	
	
	/**
	 * German grouping: 1234567 formats as "1.234.567".
	 */
	static NumberFormat formatter = NumberFormat.getInstance(Locale.GERMANY);		 
	
	/**
	 * Built with the default locale at class load, so weekday and month names follow that locale;
	 * each instance is shared by all callers.
	 */
	static SimpleDateFormat _sdf = new SimpleDateFormat(_dateFormat);
	static SimpleDateFormat _sdfNoTime = new SimpleDateFormat(_dateFormatNoTime);
	static SimpleDateFormat _sdfDay = new SimpleDateFormat(_dateFormatWeekday);
	static SimpleDateFormat _sdfDayAndMonth = new SimpleDateFormat(_dateFormatDayAndMonth);
	static SimpleDateFormat _sdfWeekdayDayAndMonth = new SimpleDateFormat(_dateFormatWeekdayDayAndMonth);
	static SimpleDateFormat _sdfMonth = new SimpleDateFormat(_dateFormatMonth);
	static SimpleDateFormat _sdfDayMonthYear = new SimpleDateFormat(_dateFormatDayMonthYear);
	static SimpleDateFormat _sdfWeekdayDayMonthYear = new SimpleDateFormat(_dateFormatWeekdayDayMonthYear);
	static SimpleDateFormat _sdfTime = new SimpleDateFormat(_dateFormatTime);
		
	public static String numberFormat(int number){		
		return formatter.format(number);
	}
	
	/**
	 * Blocks until the whole body is read; returns "" on a bad URL or any I/O error, which callers
	 * cannot tell apart from an empty body.
	 */
	public static String GetJsonAsStringFromUrl(String url) {
		try {
			URL object=new URL(url);
			java.io.InputStream is = object.openStream();
			
			return inputStreamAsString(is);
		} 
		catch (MalformedURLException e) {
			e.printStackTrace();
		} 
		catch (IOException e) {
			e.printStackTrace();
		}
		return "";
	}
	
	/**
	 * Cuts at the last space at or before maxChars and appends "...": "hello world foo" with 8
	 * finds the space at index 5 and gives "hello...". Strings within the limit come back
	 * unchanged.
	 */
	public static String cutOffString(String s, int maxChars){
		if(s.length() > maxChars){
			int cut = s.lastIndexOf(' ', maxChars);
			// no space to cut at: cut hard at maxChars
			if(cut < 0) cut = maxChars;
			s = s.substring(0, cut) + "...";
		}
		return s;
	}
	
	public static boolean isSet(String s){
		if(s==null || s.length()==0){
			return false;
		}
		return true;
	}
	
	/**
	 * Every line ending, including a missing final one, becomes a single "\n"; bytes are decoded
	 * with the platform default charset and the stream is closed afterwards.
	 */
	public static String inputStreamAsString(java.io.InputStream is) throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(is));
		String line;
		StringBuilder sb = new StringBuilder();
		
		while ((line = in.readLine()) != null) {
			sb.append(line + "\n");
		}
		
		in.close();
		
		return sb.toString();
	}
	
	public static boolean isEmailValid(String email) {
	    boolean isValid = false;

	    String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";
	    Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
	    Matcher matcher = pattern.matcher(email);
	    if (matcher.matches()) {
	        isValid = true;
	    }
	    return isValid;
	}
	
	/**
	 * Posts a long toast to the activity's UI thread, so it can be called from a background
	 * thread.
	 */
	public static void showMessage(final String whatToShow, final Activity act)
	{		
		act.runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(act.getApplicationContext(), whatToShow, Toast.LENGTH_LONG).show();				
			}
		});
	}
	public static void showShortMessage(final String whatToShow, final Activity act)
	{		
		act.runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(act.getApplicationContext(), whatToShow, Toast.LENGTH_SHORT).show();				
			}
		});
	}
	
	/**
	 * Creates a Calendar (exact time) from a dateTime-String in format: dd-MM-yyyy HH:mm
	 * @param dateString
	 * @return
	 */
	public static Calendar getDate(String dateString)
	{
		// All five fields are parsed before any set, so a short or non-numeric string leaves c at
		// the current moment, seconds and milliseconds included, rather than a partly changed
		// date.
		Calendar c = Calendar.getInstance();
		
	    // refine time to minute-precision
		try
		{
			// Offsets of dd-MM-yyyy HH:mm: day 0-1, month 3-4, year 6-9, hour 11-12, minute 14-15.
			int year = Integer.parseInt(dateString.substring(6,10));
			int month = Integer.parseInt(dateString.substring(3,5)) - 1; // 0-based!
			int day = Integer.parseInt(dateString.substring(0,2));
			int hour = Integer.parseInt(dateString.substring(11,13));
			int minute = Integer.parseInt(dateString.substring(14,16));
			
			c.set(year, month, day, hour, minute, 0);
			c.set(Calendar.MILLISECOND,0);
		}
		catch(Exception e)
		{

		}

		return c;
	}
	
	public static String getCalendarAsString(Calendar cal, boolean toUpper)
	{
		Date d = cal.getTime();
		return toUpper ? _sdf.format(d).toUpperCase() : _sdf.format(d);
	}
	
	public static String getCalendarAsStringNoTime(Calendar cal, boolean toUpper)
	{
		Date d = cal.getTime();

		return toUpper ? _sdfNoTime.format(d).toUpperCase() : _sdfNoTime.format(d);
	}

	public static String getWeekday(Calendar cal, boolean toUpper)
	{
		Date d = cal.getTime();

		return toUpper ? _sdfDay.format(d).toUpperCase() : _sdfDay.format(d);
	}

	public static String getDayAndMonth(Calendar cal, boolean toUpper)
	{
		Date d = cal.getTime();

		return toUpper ? _sdfDayAndMonth.format(d).toUpperCase() : _sdfDayAndMonth.format(d);
	}

	public static String getWeekdayDayAndMonth(Calendar cal, boolean toUpper)
	{
		Date d = cal.getTime();

		return toUpper ? _sdfWeekdayDayAndMonth.format(d).toUpperCase() : _sdfWeekdayDayAndMonth.format(d);
	}

	/**
	 * Multiplies by display density and truncates toward zero: 3 dip at density 1.5 gives 4.5,
	 * returned as 4.
	 */
	public static int convertDipToPixels(Context ctx, float dip)
	{
		DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();
		float fPixels = metrics.density * dip;
		return (int)fPixels;
	}

	/**
	 * scaledDensity also carries the user's font-size setting; the result truncates like
	 * convertDipToPixels.
	 */
	public static int convertSpToPixels(Context ctx, float sp)
	{
		DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();
		float fPixels = metrics.scaledDensity * sp;
		return (int)fPixels;
	}

	public static String getMonthAsString(Calendar cal)
	{
		Date d = cal.getTime();
		return _sdfMonth.format(d).toLowerCase();
	}

	/**
	 * Returns a string in format d. MMMM yyyy
	 * @param cal
	 * @return
	 */
	public static String getDayMonthYearAsFormattedString(Calendar cal)
	{
		Date d = cal.getTime();
		return _sdfDayMonthYear.format(d);
	}

	public static String getWeekdayDayMonthYearFormattedString(Calendar cal)
	{
		Date d = cal.getTime();
		return _sdfWeekdayDayMonthYear.format(d);
	}
	
	/**
	 * Haversine distance in meters on a sphere of radius 6371 km, inputs in degrees; a is the
	 * squared half-chord and c the central angle in radians. The value passes through a float,
	 * keeping about seven significant digits.
	 */
	public static double distFrom(double lat1, double lon1, double lat2, double lon2) {
        double earthRadius = 6371000; //meters
        double dLat = Math.toRadians(lat2-lat1);
        double dLng = Math.toRadians(lon2-lon1);
        double a = Math.sin(dLat/2) * Math.sin(dLat/2) +
                   Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) *
                   Math.sin(dLng/2) * Math.sin(dLng/2);
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1-a));
        float dist = (float) (earthRadius * c);

        return dist;
    }
	
	public static String getTimeAsFormattedString(Calendar cal)
	{
		Date d = cal.getTime();
		return getTimeAsFormattedString(d);
	}

	public static String getTimeAsFormattedString(Date d)
	{
		return _sdfTime.format(d);
	}
	
	/**
	 * Displays a simple dialog with a single neutral button
	 * @param titleId
	 * @param msgId
	 * @param btnCaptionId
	 */
	public static void showAlertDialog(int titleId, int msgId, int btnCaptionId, Activity act)
	{
		showAlertDialog(act.getString(titleId), act.getString(msgId), act.getString(btnCaptionId), act);
	}
	/**
	 * The empty listener gives a neutral button that only closes the dialog.
	 */
	public static void showAlertDialog(String title, String msg, String btnCaption, Activity act)
	{
		showAlertDialog(title, msg, btnCaption, act, new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {
			}});
	}
	public static void showAlertDialog(int titleId, int msgId, int btnCaptionId, Activity act, DialogInterface.OnClickListener clickListener)
	{
		showAlertDialog(act.getString(titleId), act.getString(msgId), act.getString(btnCaptionId), act, clickListener);
	}
	/**
	 * Every overload ends here. The dialog is built and shown on the UI thread; if show throws,
	 * for example when the activity window is no longer valid, the message is shown as a long
	 * toast instead.
	 */
	public static void showAlertDialog(final String title, final String msg, final String btnCaption, final Activity act, final DialogInterface.OnClickListener clickListener)
	{
		act.runOnUiThread(new Runnable() {
			public void run() {
				AlertDialog alertDialog = new AlertDialog.Builder(act).create();
				alertDialog.setTitle(title);
				alertDialog.setMessage(msg);
				alertDialog.setButton(
					DialogInterface.BUTTON_NEUTRAL, 
					btnCaption, 
					clickListener);

				try
				{
					alertDialog.show();	
				}
				catch(Exception e){
					showMessage(msg, act);
				}
			}
		});
	}

	/**
	 * Gives "(packageName, versionCode, versionName)" for the running app, or "(no info)" if the
	 * lookup fails.
	 */
	public static String getAppInfo(Context ctx)
	{
		PackageManager manager = ctx.getPackageManager();
		try {
		    PackageInfo info;
			info = manager.getPackageInfo(ctx.getPackageName(), 0);
			return "("+info.packageName + ", "+ info.versionCode + ", " + info.versionName + ")";
		} catch (PackageManager.NameNotFoundException e) {

		}
		return "(no info)";
	}

	/**
	 * inJustDecodeBounds reads only the image header without allocating pixels; BitmapFactory
	 * leaves outWidth and outHeight at -1 when the file does not decode as an image.
	 */
	public static boolean isImageReady(String path)
	{
		File f = new File(path);
		if(!f.exists()) return false;

		BitmapFactory.Options options = new BitmapFactory.Options(); 
		options.inJustDecodeBounds = true; 
		BitmapFactory.decodeFile(path, options); 
		
		return (options.outWidth != -1 && options.outHeight != -1);
	}
	
	/**
	 * dayOfWeek is 0-based with 0 for Sunday and must stay within 0..6, because the loop stops
	 * only when Calendar.DAY_OF_WEEK (1 Sunday to 7 Saturday) equals dayOfWeek+1.
	 */
	public static Calendar getNextOccurrence(int dayOfWeek, int hourOfDay, int minute)
	{		
		Calendar calNextEvent = Calendar.getInstance();
		
		int startWeekday = calNextEvent.getFirstDayOfWeek(); //1=Sunday,7=Saturday
		
		int nDayOfWeek = dayOfWeek+1;
		
		// Steps forward a day at a time, at most six, and today itself counts as a match.
		while(calNextEvent.get(Calendar.DAY_OF_WEEK) != (nDayOfWeek))
			calNextEvent.add(Calendar.DAY_OF_YEAR, 1);
		
		calNextEvent.set(Calendar.HOUR_OF_DAY, hourOfDay);
		calNextEvent.set(Calendar.MINUTE, minute);
		calNextEvent.set(Calendar.SECOND, 0);
		calNextEvent.set(Calendar.MILLISECOND,0);

		// A match today whose time has passed moves one week on: on a Wednesday at 15:00,
		// dayOfWeek 3 with hour 10 gives the following Wednesday at 10:00.
		if(calNextEvent.getTimeInMillis() < System.currentTimeMillis())
			calNextEvent.add(Calendar.DAY_OF_YEAR, 7);   
	
		return calNextEvent;
	}

	
	/**
	 * Fades out over half of duration, swaps the text when that ends, then fades in over the other
	 * half: 500 gives 250 ms each way. setFillAfter keeps the view transparent between the two,
	 * and null text is shown as a single space.
	 */
	public static void SetTextWithFade(final TextView tv, final String text, final int duration)
	{
		AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
		fadeOut.setDuration(duration/2);
		fadeOut.setFillAfter(true);
		fadeOut.setAnimationListener(new Animation.AnimationListener() {

	        public void onAnimationEnd(Animation animation) {
        		AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
				fadeIn.setDuration(duration/2);
				fadeIn.setFillAfter(true);
				tv.setText(text == null ? " " : text);
				tv.startAnimation(fadeIn);
	        }

	        public void onAnimationRepeat(Animation animation) {}
			public void onAnimationStart(Animation animation) {}
		});

		tv.startAnimation(fadeOut);		
	}
		
	/**
	 * Checks for a valid network (internet) connection
	 * 
	 * @return boolean isNetworkAvailable
	 */
	public static boolean isNetworkAvailable(Activity act) 
	{
	    // False when there is no active network or it is not connected.
	    ConnectivityManager cm = (ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
	    return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
	
	/**
	 * Updates a textview with a given (format) string
	 * @param tvOrEditText
	 * @param var
	 * @param args
	 */
	@Deprecated
	public static void setTextViewText(final View tvOrEditText, final String var, final Object...args)
	{
		setTextOnView(tvOrEditText, var, args);
	}
	
	@Deprecated
	public static void setTextViewText(final View view, final int tvOrEditTextId, final String var, final Object...args)
	{
		// findViewById gives null when no such child exists, which setTextOnView ignores.
		View tvOrEditText = view.findViewById(tvOrEditTextId);
		setTextOnView(tvOrEditText, var, args);
	}
	
	/**
	 * Updates a textview with a given (format) string
	 * @param tvOrEditText
	 * @param var
	 * @param args
	 */
	public static void setTextOnView(final View tvOrEditText, final String var, final Object...args)
	{
		// EditText extends TextView, so both are handled; any other view type is skipped without
		// error.
		if(tvOrEditText==null) return;

		String v = var==null ? "" : var;
		
		// Without args the string is set verbatim, so a literal '%' is not read as a format
		// specifier; with args, String.format applies and a bad pattern throws.
		if(tvOrEditText instanceof TextView)
			((TextView)tvOrEditText).setText(args.length==0 ? v : String.format(v, args));
	}
	
	public static void setTextOnView(View tvOrEditText, int resId, Object...args)
	{
		String var = tvOrEditText.getContext().getString(resId);
		setTextOnView(tvOrEditText, var, args);
	}
	
	public static void setText(View view, int id, String var, Object...args)
	{
		View tvOrEditText = view.findViewById(id);
		setTextOnView(tvOrEditText, var, args);		
	}
	
	public static void setText(View view, int id, int resId, Object...args)
	{
		View tvOrEditText = view.findViewById(id);
		String var = view.getContext().getString(resId);
		setTextOnView(tvOrEditText, var, args);		
	}
	
	/**
	 * Gets the Text of a TextView or EditText, returns null if src is 
	 * null or on an incompatible view
	 * @param src
	 * @return text
	 */
	public static String getText(View src)
	{
		if(src==null) return null;
		
		if(src instanceof TextView)
			return ((TextView)src).getText().toString();
		
		if(src instanceof EditText)
			return ((EditText)src).getText().toString();
		
		return null;
	}
	
	/**
	 * Gets the Text of the TextView or EditText with the given id inside view,
	 * returns null if it is missing or an incompatible view
	 * @param view
	 * @param id
	 * @return text
	 */
	public static String getText(View view, int id)
	{
		return getText(view.findViewById(id));
	}

	/**
	 * Hex of the digest, always 32 characters: leading zeros are kept.
	 */
	public static String md5(String in) {
	    MessageDigest digest;
	    try {
	        digest = MessageDigest.getInstance("MD5");
	        // getBytes uses the platform default charset, so non-ASCII input can hash differently
	        // under another charset.
	        digest.update(in.getBytes());
	        // BigInteger(1, ...) reads the digest as positive, so no minus sign appears.
	        return String.format("%032x", new BigInteger(1,digest.digest()));
	    } catch (NoSuchAlgorithmException e) {
	        e.printStackTrace();
	    }
	    return "";
	}

	/**
	 * Does nothing without an activity or a focused view; HIDE_NOT_ALWAYS leaves open a keyboard
	 * the user opened explicitly.
	 */
	public static void hideKeyboard(Activity activity) {
		if(activity!=null && activity.getCurrentFocus()!=null)
		{
		    View view = activity.getCurrentFocus();
		    
		    InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE); 
		    inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);  
		}
	}
	
	/**
	 * The buffer is sized from the file length and filled with one read; null is returned if the
	 * file cannot be opened or read.
	 */
	public static byte[] readBytesFromFile(File f)
	{
	    int size = (int) f.length();
	    byte[] bytes = new byte[size];
	    try {
			BufferedInputStream buf = new BufferedInputStream(new FileInputStream(f));
		    buf.read(bytes, 0, bytes.length);
		    buf.close();
		    
		    return bytes;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	    return null;
	}
		
	public static String getIdentifierFromClass(Class<?> c){
		// drops the first word of the CamelCase name, joins the rest lower case with '_'
		String[] words = c.getSimpleName().split("(?=\\p{Upper})");
		StringBuilder sb = new StringBuilder();
		for(int i=1; i<words.length; i++){
			sb.append(words[i].toLowerCase());
			sb.append('_');
		}

		// Drops the trailing '_' left by the loop; an empty builder has none to drop.
		if(sb.length() > 0)
			sb.setLength(sb.length() - 1);

		return sb.toString();
	}
}
