/*
 * Runs a banner that fetches a slide list as XML from a service, caches slide images in record
 * stores, and slides the current image onto the screen and off again. init builds the request URL
 * and calls start2, which starts a loader thread once per init and a poller thread. The loader
 * reuses cached slides and downloads the rest, then marks the status ready. The poller sleeps on
 * notifierLock until wake adds to forcedCycle, then loads the next slide into pageCurrent. draw,
 * called each frame, advances the scroller state machine and paints that image.
 */
package com.jalrorel.game.majesty;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Web slideshow rotator panel
 */
public class Slideshow implements Runnable{

	/**
	 * Written by the poller thread in loadSlide and read by draw and getLinkAt, hence volatile.
	 */
	private static volatile MapImage pageCurrent = null;
	private static volatile String lastLink = null;

	/**
	 * Set by the poller after a successful load with no further request pending, and cleared by
	 * wake and reset; draw paints nothing while it is false.
	 */
	private static volatile boolean pageNextReady = false;

	// scroller
	private static int scrollerState = 0;
	/**
	 * IDLE waits to show, SCRLOUT moves the banner in to viewOffsDest, READY holds it at rest,
	 * SCRLIN moves it out to viewOffsQuit.
	 */
	private static final int SCRLSTATE_IDLE = 0;
	private static final int SCRLSTATE_READY = 1;
	private static final int SCRLSTATE_SCRLOUT = 2;
	private static final int SCRLSTATE_SCRLIN = 3;

	private static final int[] scrollerView = new int[4];// x, y, width, height
	private static int offsX=0, offsY=0;
	/**
	 * Time of the last stop or wake, used for the 2000 ms idle wait and the 7000 ms display time.
	 */
	private static long scrollerTimer = 0;
	/**
	 * Speed is 3 plus scrollerStepAcc/10 pixels per frame, with the accumulator growing each
	 * frame.
	 */
	private static long scrollerStep, scrollerStepAcc;
	private static int viewOffsDest = 0, viewOffsQuit = 0;

	private static int idleAxis = 0;

	private static boolean idleDirect = false;

	// settings
	private static String SERVICE_URL = null;
	private static String CACHE_ID = null;
	private static int W, H; // screen size

	// status
	private static int status = -1;
	private static final int STATUS_ERROR = 2;
	private static final int STATUS_READY = 1;
	private static final int STATUS_INITIALIZING = 0;
	private static final int STATUS_IDLE = -1;

	/**
	 * Cleared by reset so that the poller's loop returns.
	 */
	private volatile static boolean threadLoop = false;
	/**
	 * Count of pending slide advances, changed only while holding notifierLock.
	 */
	private volatile static int forcedCycle = 0;
	private static final Object notifierLock = new Object();

	/**
	 * Starts at -1 so the first advance selects slide 0.
	 */
	private static int slideIdx = -1;
	/**
	 * Entries are String[4] {game_id, link, cache slot, timestamp}, guarded by synchronizing on
	 * the vector itself.
	 */
	private static final Vector slidesList = new Vector();

	private static boolean wasStarted = false;
	/**
	 * Set when the loader finishes, which lets a poller report an error for an empty list.
	 */
	private static boolean wasComplete = false;

	/**
	 * Each thread's run holds one of these, so start2 waits on pollLocker until any earlier poller
	 * has left runPoll.
	 */
	private static final Object locker = new Object();
	private static final Object pollLocker = new Object();

	private static boolean allowScroll = true;
	/**
	 * Set by disableScroll so that checkIdle skips its 2000 ms wait.
	 */
	private static boolean forceScroll = false;


	private boolean isLoader = false;


	/**
	 * Used as the service address when init receives null.
	 */
	private static final byte[] defaultService = new byte[]{
		104,116,116,112,58,47,47,119,97,112,46,115,116,117,100,105,111,46,101,120,97,109,112,108,101,47,101,120,116,101,114,110,97,108,47,97,112,105,47,103,101,116,95,115,108,105,100,101,115,104,111,119
	};


	/**
	 * Selects which of run's two jobs this instance performs.
	 */
	private Slideshow(boolean isLoader){
		this.isLoader = isLoader;
	}

	public static String getLinkAt(int x, int y){
		try{
			// A link is returned only when the status is ready, a slide is loaded, the link is not
			// blank, the banner is not idle and the point lies inside the banner rectangle, edges
			// included; any exception yields null.
			if(getStatus()==STATUS_READY && pageNextReady && lastLink!=null && lastLink.trim().length()>0 && scrollerState!=SCRLSTATE_IDLE){
				int sx = x, sy = y;
				if(sx>=scrollerView[0]+offsX &&  sx<=scrollerView[0]+offsX+scrollerView[2] && sy>=scrollerView[1]+offsY && sy<=scrollerView[1]+offsY+scrollerView[3])
					return lastLink;
			}
		}catch(Exception e){
		}
		return null;
	}

	/**
	 * For example, with W=240, H=320 and a 200x40 image, the banner starts at x=-201, y=280, stops
	 * at (240-200)>>1 = 20 and leaves toward x=241.
	 */
	private static final void layout(){
		scrollerView[2] = pageCurrent.getWidth();
		scrollerView[3] = pageCurrent.getHeight();
		idleAxis = 0;
		// fixed selector: enter from the left along the bottom edge
		switch(3){
			case 2:// from the left, top edge
				scrollerView[0] = -(scrollerView[2]+1);
				scrollerView[1] = 0;
				viewOffsQuit = W+1;
				idleDirect = true;
				break;
			case 3:// from the left, bottom edge
				scrollerView[0] = -(scrollerView[2]+1);
				scrollerView[1] = H-scrollerView[3];
				viewOffsQuit = W+1;
				idleDirect = true;
				break;
			case 4:// from the right, top edge
				scrollerView[0] = W+1;
				scrollerView[1] = 0;
				viewOffsQuit = -(scrollerView[2]+1);
				idleDirect = false;
				break;
			case 5:// from the right, bottom edge
				scrollerView[0] = W+1;
				scrollerView[1] = H-scrollerView[3];
				viewOffsQuit = -(scrollerView[2]+1);
				idleDirect = false;
				break;
		}
		// fixed selector: stop centered
		switch(2){
			case 0: viewOffsDest = 0;break;
			case 1: viewOffsDest = W-scrollerView[2];break;
			case 2: viewOffsDest = (W-scrollerView[2])>>1;break;
		}
	}

	/**
	 * Acts only from IDLE. reset runs first because setStatus ignores writes while idle, so the
	 * status is assigned directly afterward.
	 */
	public static final void start2(){
		if(status == STATUS_IDLE){
			reset();
			status = STATUS_INITIALIZING;
			if(!wasStarted){
				wasStarted = true;
				new Thread(new Slideshow(true)).start();
				Thread.yield();
			}
			synchronized(pollLocker){
				threadLoop = true;
			}
			new Thread(new Slideshow(false)).start();
			Thread.yield();
		}
	}

	/**
	 * With allowScroll the accumulator grows by 10 per frame, giving steps 3,4,5 and so on;
	 * without it, it grows by 5, giving steps 3,3,4,4. On arrival the position is clamped, except
	 * while showing with scrolling allowed, where beginReturn reverses it at once. Leaving ends in
	 * IDLE and a wake for the next slide, and returns false so that frame is not drawn.
	 */
	private static final boolean stepScroll(boolean justShow){
		scrollerStep = 3L+(scrollerStepAcc/10);
		scrollerStepAcc += 5;
		if(allowScroll)
			scrollerStepAcc += 5;
		scrollerView[idleAxis] += idleDirect ? scrollerStep: -scrollerStep;
		if((idleDirect && scrollerView[idleAxis]>=viewOffsDest) || (!idleDirect && scrollerView[idleAxis]<=viewOffsDest)){
			scrollerTimer = System.currentTimeMillis();
			if(!justShow || !allowScroll)
				scrollerView[idleAxis] = viewOffsDest;
			if(justShow){
				scrollerState = SCRLSTATE_READY;
				if(allowScroll)
					beginReturn();
			}else{
				scrollerState = SCRLSTATE_IDLE;
				wake();
				return false;
			}
		}
		return true;
	}

	private static byte[] httpRequest(String uri, String method, byte[] postData) throws IOException{
		DataInputStream conIn = null;
		HttpRequest connection = null;
		try{
			byte[] buf = null;
			connection = GameBootstrap.loadResource(uri);
			connection.setRequestMethod(method);
			if(method=="POST"){
				connection.setRequestProperty("Content-type", "application/x-www-form-urlencoded");
			}
			connection.setRequestProperty("Connection","close");
			if(postData!=null){
				DataOutputStream out = connection.openDataOutput();
				out.write(postData);
				out.close();
			}
			// Non-200 responses and zero-length bodies return null; an unknown length is read byte
			// by byte until end of stream.
			int responseCode = connection.getResponseCode();
			if(responseCode==200){
				int dataLen = (int)connection.getLength();
				conIn = connection.openDataInput();
				if(dataLen<0){
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					DataOutputStream dos = new DataOutputStream(baos);
					int b;
					while((b=conIn.read())>=0)
						dos.write(b);
					buf = baos.toByteArray();
				}else if(dataLen>0){
					buf = new byte[dataLen];
					conIn.readFully(buf);
				}
			}
			return buf;
		}finally{
			if(conIn!=null)
				conIn.close();
			if(connection!=null)
				connection.close();
		}
	}

	public static final synchronized int getStatus(){
		return status;
	}

	/**
	 * notifyPoller wakes a waiting poller so that it sees threadLoop false and returns.
	 */
	public static final void reset(){
		setStatus(STATUS_IDLE);
		threadLoop = false;
		forcedCycle = 0;
		slideIdx = -1;
		pageNextReady = false;
		pageCurrent = null;
		lastLink = null;
		scrollerState = SCRLSTATE_IDLE;
		scrollerTimer = 0;
		allowScroll = true;
		forceScroll = false;
		notifyPoller();
		Main.gcAndPause();// release some memory
	}

	public static final void init(String service, String cacheId, int w, int h, int src_id, int product_id, int ox, int oy) {
		W = w;
		H = h;
		// For example, a service without '?' and w=240, src_id=3, product_id=7 gives the server
		// URL followed by ?width=240&port=3&prod=7.
		SERVICE_URL = AppSettings.serverUrl(service == null? new String(defaultService): service);
		SERVICE_URL += SERVICE_URL.indexOf("?")==-1? '?': '&';
		SERVICE_URL += "width=" + W;
		SERVICE_URL += "&port=" + src_id;
		SERVICE_URL += "&prod=" + product_id;

		CACHE_ID = cacheId;

		offsX = ox;
		offsY = oy;

		synchronized(slidesList){
			slidesList.removeAllElements();
			// Clearing the flags lets start2 launch a new loader for the new settings.
			wasStarted = wasComplete = false;
		}
		start2();
	}

	public static final void disableScroll(){
		// Only the first call while scrolling is allowed sets forceScroll.
		if(allowScroll){
			forceScroll = true;
			allowScroll = false;
		}
	}

	public static final void enableScroll(){
		allowScroll = true;
	}

	private static void deleteSlideCache(int i){
		try{
			// Index -1 names the index store CACHE_ID, and i>=0 names slot store CACHE_ID+"i"+i;
			// failures are ignored.
			RecordStore.delete(CACHE_ID+(i>=0?"i"+i:""));
		}catch(Exception e){
		}
	}

	private static void saveSlideIndex(Vector list) throws GameException2, IOException{
		RecordStore rs = null;
		try{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(baos);
			int i, len = list.size(), j;
			// Format: an int count, then four UTF fields per slide, which readCache reads back in
			// the same order.
			out.writeInt(len);
			for(i=0; i<len; i++){
				String[] index = (String[])list.elementAt(i);
				// the link is not stored
				for(j=0; j<index.length; j++)
					out.writeUTF(j==1? "": index[j]);
			}
			baos.flush();
			byte[] buf = baos.toByteArray();
			baos.close();
			// The old store is deleted first so the new index is its only record, the one
			// readSlide reads as record 1.
			deleteSlideCache(-1);
			rs = RecordStore.open(CACHE_ID, true);
			rs.addRecord(buf, 0, buf.length);
		}finally{
			if(rs!=null)
				try{
					rs.close();
				}catch(Exception e){
					
				}
		}
	}

	private static boolean loadSlide(int idx){
		boolean success = false;
		try{
			if(slidesList.size()<=idx)
				return false;
			String[] slide = (String[])slidesList.elementAt(idx);

			// slide[2] holds the cache slot number at this point; any failure returns false, and
			// runPoll then queues another advance.
			byte[] buf = readSlide(Integer.parseInt(slide[2]));
			pageCurrent = MapImage.createFromBytes(buf, 0, buf.length);
			lastLink = slide[1];
			success = pageCurrent!=null && lastLink!=null;
		}catch(Exception e){
		}
		return success;
	}

	private static final boolean checkStatusUpdate(){
		boolean showed = false;
		if(status==STATUS_READY){
			synchronized(scrollerView){
				try{
					switch(scrollerState){
						case SCRLSTATE_IDLE: showed = checkIdle(); break;
						case SCRLSTATE_READY: showed = beginReturn(); break;
						case SCRLSTATE_SCRLOUT: showed = stepScroll(true); break;
						case SCRLSTATE_SCRLIN: showed = stepScroll(false); break;
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
		// The frame is painted only when the state handler returned true and a loaded page is
		// ready.
		return showed && pageNextReady;
	}

	private static final boolean checkIdle(){
		// The banner enters only after 2000 ms or when forced, and only with a page ready and
		// allowScroll off.
		if(Math.abs(System.currentTimeMillis()-scrollerTimer)>=2000L || forceScroll){
			if(pageNextReady && !allowScroll){
				forceScroll = false;
				layout();
				scrollerStepAcc = 0;
				scrollerState = SCRLSTATE_SCRLOUT;
				return true;
			}
		}
		return false;
	}

	private static final boolean beginReturn(){
		// Leaving waits 7000 ms and needs more than one slide, unless allowScroll is set; it
		// returns true so the image keeps being drawn.
		if((Math.abs(System.currentTimeMillis()-scrollerTimer)>=7000L && slidesList.size()>1) || allowScroll){
			viewOffsDest = viewOffsQuit;
			if(!allowScroll){
				scrollerStepAcc = 0;
			}
			idleDirect = true;
			scrollerState = SCRLSTATE_SCRLIN;
		}
		return true;
	}

	private static int writeSlide(byte[] buf) throws Exception{
		RecordStore rs = null;
		int i;
		// Uses the first slot among 15 whose store has no records; when all are full, the
		// exception reaches refreshRequest's catch, which clears the whole cache.
		for(i=0; i<15; i++){
			try{
				rs = RecordStore.open(CACHE_ID+"i"+i, true);
				if(rs.getNumRecords()==0){
					rs.addRecord(buf, 0, buf.length);
					return i;
				}
			}finally{
				if(rs!=null)
					try{
						rs.close();
					}catch(Exception e){
						
					}
			}
		}
		// no free slot
		throw new Exception();
	}

	private static byte[] readSlide(int i) throws GameException2, IOException{
		RecordStore rs = null;
		try{
			// Opens without creating, so a missing store throws.
			rs = RecordStore.open(CACHE_ID+(i>=0?"i"+i:""), false);
			return rs.readRecord(1);
		}finally{
			if(rs!=null)
				try{
					rs.close();
				}catch(Exception e){
					
				}
		}
	}

	private static void refreshRequest(boolean forceRefresh){
		Vector requested = null;
		int i, j;
		try{
			byte[] buf = null;
			if((requested = parseSlides())==null)
				return;

			// check if cached
			Vector cached = readCache();

			// With no readable index, every slot is wiped and all slides are downloaded again.
			boolean forceRenew = forceRefresh || cached==null;

			if(forceRenew){
				synchronized(slidesList){
					clearCache();
					slidesList.removeAllElements();
					cached = null;
				}
			}

			Vector blocked = new Vector();

			for(i=0; i<requested.size(); i++){
				boolean pe_found = false;
				String[] pe_request = (String[])requested.elementAt(i);
				if(cached!=null){
					for(j=0; j<cached.size(); j++){
						try{
							String[] pe_c = (String[])cached.elementAt(j);
							// A cached slide is reused only when both game_id and timestamp match;
							// its slot replaces the URL in src.
							if(pe_c[0].equals(pe_request[0]) && pe_c[3].equals(pe_request[3])){
								int pe_cid = Integer.parseInt(pe_c[2]);
								if(pe_cid>=0){
									pe_request[2] = pe_c[2];
									pe_found = true;
									break;
								}
							}
						}catch(Exception e){
							
						}
					}
					// Each reused slide is added and saved at once, and the first one turns
					// INITIALIZING into READY so display starts before any download.
					if(pe_found)
					synchronized(slidesList){
						slidesList.addElement(pe_request);
						saveSlideIndex(slidesList);
						if(getStatus()==STATUS_INITIALIZING){
							setStatus(STATUS_READY);
							wake();
							forceScroll = true;
						}
					}
				}
				if(!pe_found)
					blocked.addElement(pe_request);
			}

			// wipe cache slots no slide refers to
			for(i=0; i<15; i++){
				boolean skipped = false;
				// A slot is kept if any listed slide refers to it.
				for(j=0; j<slidesList.size(); j++){
					if(i==Integer.parseInt(((String[])slidesList.elementAt(j))[2])){
						skipped = true;
						break;
					}
				}
				if(!skipped){
					synchronized(slidesList){
						deleteSlideCache(i);
					}
				}
				Thread.yield();
			}

			// download missing slides
			for(i=0; i<blocked.size(); i++){
				String[] pe_request = (String[])blocked.elementAt(i);
				buf = null;
				// Two attempts per slide; src is still the image URL here.
				for(j=0; j<2; j++){
					try{
						buf = httpRequest(pe_request[2], "GET", null);
						if(buf!=null)
							break;
					}catch(Exception e){
						Thread.yield();
					}
				}
				if(buf!=null){
					// The URL in src is replaced with the slot number, which is the form loadSlide
					// and the index expect.
					pe_request[2] = ""+writeSlide(buf);
					synchronized(slidesList){
						slidesList.addElement(pe_request);
						saveSlideIndex(slidesList);
						if(getStatus()==STATUS_INITIALIZING){
							setStatus(STATUS_READY);
							wake();
							forceScroll = true;
						}
					}
					Thread.yield();
				}
			}
		}catch(Exception e){
			// Any failure drops the list and every cached store.
			synchronized(slidesList){
				clearCache();
				slidesList.removeAllElements();
				e.printStackTrace();
			}
		}
	}

	private static final void notifyPoller(){
		synchronized(notifierLock){
			notifierLock.notify();
		}
		Thread.yield();
	}

	// the banner's width and height as the server gives them (-1 until then); the menu keeps clear of it
	static final int[] slideshowSize = new int[] { -1, -1 };

	// each slide is {game_id, link, src, timestamp}; src is replaced by the cache slot once stored
	private static Vector parseSlides(){
		try{
			byte[] buf = httpRequest(SERVICE_URL, "GET", null);
			if(buf==null)
				return null;
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(new InputStreamReader(new ByteArrayInputStream(buf)));
			Vector list = new Vector();
			String[] slide = null;
			while(true){
				// The values 1, 2 and 3 are XmlPullParser END_DOCUMENT, START_TAG and END_TAG.
				int evt = parser.next();
				if(evt==1)
					break;
				if(evt==2){
					if("slideshow".equals(parser.getName())){
						try{
							slideshowSize[0] = Integer.parseInt(parser.getAttributeValue((String) null, "width"));
							slideshowSize[1] = Integer.parseInt(parser.getAttributeValue((String) null, "height"));
						}catch(Exception e){

						}
					}
					if("slide".equals(parser.getName())){
						slide = new String[]{
							parser.getAttributeValue((String) null, "game_id"),
							parser.getAttributeValue((String) null, "link"),
							parser.getAttributeValue((String) null, "src"),
							parser.getAttributeValue((String) null, "timestamp")
						};
					}
				}else if(evt==3){
					// A slide is added on its end tag; an empty list or any error returns null.
					if("slide".equals(parser.getName()) && slide!=null){
						list.addElement(slide);
						slide = null;
					}
				}
			}
			if(list.size()>0){
				return list;
			}
		}catch(Exception e){
			
		}
		return null;
	}

	/**
	 * Reads the format written by saveSlideIndex; a count of 0 or any error returns null, which
	 * forces a full renew.
	 */
	private static Vector readCache(){
		try{
			byte[] buf = readSlide(-1);
			DataInputStream is = new DataInputStream(new ByteArrayInputStream(buf));
			int cnt = is.readInt();
			if(cnt>0){
				Vector cache = new Vector(cnt);
				for(int i=0; i<cnt; i++){
					String[] req = new String[4];
					for(int j=0; j<req.length; j++)
						req[j] = is.readUTF();
					cache.addElement(req);
				}
				is.close();
				return cache;
			}
		}catch(Exception e){

		}
		return null;
	}

	private static final void clearCache(){
		int i;
		// Covers the index store (-1) and slots 0 to 14.
		for(i=-1; i<15; i++){
			deleteSlideCache(i);
		}
	}

	private void loadFeed(){
		refreshRequest(false);
		setStatus(slidesList.size()>0? STATUS_READY: STATUS_ERROR);
		wasComplete = true;
	}

	private void runPoll(){
		synchronized(slidesList){
			// After the loader has finished with no slides, the poller reports an error and its
			// loop does not run.
			if(wasComplete && slidesList.size()<1){
				setStatus(STATUS_ERROR);
			}else{
				if(getStatus()==STATUS_INITIALIZING && slidesList.size()>0)
					setStatus(STATUS_READY);
				if(getStatus()==STATUS_READY && forcedCycle==0){
					wake();
					forceScroll = true;
				}
			}
		}
		while((status == STATUS_INITIALIZING || status == STATUS_READY) && threadLoop){
			// The count is checked again inside the lock so that a wake arriving just before wait
			// is not lost.
			if(forcedCycle<=0){
				synchronized(notifierLock){
					try{
						if(forcedCycle<=0)
							notifierLock.wait();
						if(!threadLoop)
							return;
					}catch(InterruptedException e){
						
					}
				}
			}
			synchronized(slidesList){
				if(forcedCycle>0){
					pageNextReady = false;
					// advance by the number of pending requests
					synchronized(notifierLock){
						// For example, with slideIdx 2, three slides and forcedCycle 2, the index
						// wraps to 0 and then becomes 1.
						while(forcedCycle>0){
							if(++slideIdx>=slidesList.size())
								slideIdx = 0;
							forcedCycle--;
						}
					}
					if(loadSlide(slideIdx)){
						// A wake during the load leaves pageNextReady false; a failed load adds a
						// cycle so the following slide is tried next.
						if(forcedCycle<=0)
							pageNextReady = true;
					}else{
						synchronized(notifierLock){
							forcedCycle++;
						}
					}
				}
			}
			Thread.yield();
		}
	}

	@Override
	public void run(){
		if(isLoader){
			synchronized(locker){
				loadFeed();
			}
		}else{
			synchronized(pollLocker){
				runPoll();
			}
		}
	}

	public static final void draw(AbstractGraphics g){
		if(checkStatusUpdate()){
			try{
				g.drawImage(pageCurrent, scrollerView[0]+offsX, scrollerView[1]+offsY, 20);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	private static synchronized void setStatus(int status){
		// Once the status is IDLE, writes are ignored, so a loader still running after reset
		// cannot revive it.
		if(Slideshow.status != Slideshow.STATUS_IDLE){
			Slideshow.status = status;
		}
	}

	public static final void wake(){
		// The page is hidden until the poller loads the next slide, and the timer restarts the
		// idle wait.
		pageNextReady = false;
		scrollerTimer = System.currentTimeMillis();
		synchronized(notifierLock){
			forcedCycle++;
		}
		notifyPoller();
	}

}
