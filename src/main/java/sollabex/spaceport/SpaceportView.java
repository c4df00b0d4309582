/*
 * Hosts a translucent GL surface drawn above the activity's other views, with drawing handed to a
 * SpaceportRender built in the constructor and one shared instance kept by getInstance. The
 * constructor registers the activity and the view with SpaceportStatics. Each touch event is
 * flattened into a reused int buffer holding type, pointer id and screen-space x and y for every
 * pointer, and is passed to native code in one call. Two keyboard toggles exist: one makes the
 * view focusable, registers itself as key listener and asks for the soft input; the other forces
 * the input method on, or hides it for this window.
 */
package sollabex.spaceport;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class SpaceportView extends GLSurfView implements View.OnKeyListener 
{
    /**
     * Created lazily by getInstance(Activity) and cleared by destroyInstance, so it is null before
     * the first creation and after a destroy.
     */
    static private SpaceportView _instance = null;

    private ISpaceportApp spaceportApp;
    
    protected Dialog mKeyboardDialog;
    
    private static final int INVALID_POINTER_ID = -1;
    
    private final int mActivePointerId = INVALID_POINTER_ID;
    
    private final int mPreviousNumPointerCount = 0;
    
    private float mPosX;
    private float mPosY;
    
    private float mLastTouchX;
    private float mLastTouchY;
    
    private final static int TOUCH_BEGIN    = 1;
    private final static int TOUCH_END      = 2;
    private final static int TOUCH_MOVE     = 3;
    
    private final static int MAX_CHANGE_COUNT = 64;
    /**
     * Overwritten from index 0 on every touch event, so entries past the current count still hold
     * data from earlier events.
     */
    private final int[] mTouchChanges;
    
    /**
     * Zero means the next ToggleKeyboard3 call shows the keyboard; any other value means that call
     * resets the view instead.
     */
    private int mShowKeyboard              = 0;
    /**
     * Records what ToggleKeyboard last asked for, not whether the input method is actually
     * showing.
     */
    private boolean bKeybaordVisible = false;
    
    SpaceportRender mRenderer;
    
    //=====================================================================================================
    // Native Methods
    //=====================================================================================================

    public static native void nativeKeyDown(int keyCode);
    public static native void nativeKeyUp(int keyCode);
    
    /**
     * len counts ints, not changes: an event with two pointers gives 8.
     */
    private static native void nativeTouchChanges(int[] changes, int len);
    
    private static native void nativePause();
    private static native void nativeResume();
    
    //=====================================================================================================
    // Public Methods
    //=====================================================================================================
    
    public SpaceportView(Activity c) 
    {
        super(c);
        
        //
        // Start by creating our configuration
        //

        setEGLContextClientVersion(2);
                
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        
        // Four ints (type, pointer id, x, y) per touch change
        mTouchChanges = new int[MAX_CHANGE_COUNT * 4];
        
        setFocusable(false);
        
        // Registration happens in the constructor, so any instance registers itself, including one
        // built without getInstance.
        SpaceportStatics.setActivity(c);

        // We should set a reference to this view within our static class...     
        SpaceportStatics.setView(this);
        
        setEGLConfigChooser(new SpaceportGL.SpaceportConfigChooser());

        Log.i("spaceportperf", "SpaceportView::SpaceportView");

        mRenderer = new SpaceportRender(c);
        setRenderer(mRenderer);
                
        // A transparent background plus on-top z-order let the translucent GL output composite
        // over the activity's window.
        setBackgroundColor(Color.TRANSPARENT);
        setZOrderOnTop(true);        
        getHolder().setFormat(PixelFormat.TRANSLUCENT);   
    }

    /**
     * Later calls return the existing view and ignore their argument, so the view keeps the first
     * activity it was given.
     */
    public static SpaceportView getInstance(Activity c)
    {
    	if (_instance == null)
    	{
		    _instance = new SpaceportView(c);
    	}
    	return _instance;   	
    }

    public static SpaceportView getInstance()
    {
    	return _instance;
    }
    
    /**
     * Drops only the static reference; the next getInstance(Activity) builds a fresh view, which
     * registers itself with SpaceportStatics again.
     */
    public static void destroyInstance()
    {
    	_instance = null;
    }
    
    public void load()
    {
    	Log.i("spaceport","load");
		mRenderer.load();
    }
    
    public void setSpaceportApp(ISpaceportApp app)
    {
    	spaceportApp = app;
    	// The renderer receives the same app object, so the view and the renderer share it; a
    	// later call replaces it in both.
    	mRenderer.setSpaceportApp(spaceportApp);
    }
    
    public ISpaceportApp getSpaceportApp()
    {
    	return spaceportApp;
    }
    

    
    
    /**
     * From mShowKeyboard 0 it makes the view focusable in touch mode, registers this as key
     * listener so onKey receives keys, and asks the input method to toggle and then show for this
     * view; otherwise it only clears focusability and resets the counter, so calls alternate.
     */
    public void ToggleKeyboard3()
    {
    	if ( mShowKeyboard == 0 )
    	{
    		SpaceportActivity ra = SpaceportActivity.getMyself();
    		setFocusable( true );
    		requestFocus();
    		setOnKeyListener( this );
    		setEnabled( true );
    		requestFocus();
            setFocusableInTouchMode( true );
            // The manager comes from the activity returned by SpaceportActivity.getMyself(), not
            // from this view's own context.
            InputMethodManager inputMgr = (InputMethodManager)ra.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMgr.toggleSoftInput(0, 0);
            inputMgr.showSoftInput(this, 0);
    		mShowKeyboard++;
    	}
    	else
    	{
    		setFocusable( false );
    		mShowKeyboard = 0;
    	}
    }

	/**
	 * This applies the primary pointer's offset between view and raw coordinates to every pointer.
	 * For example, getX() 100 and getRawX() 150 give an offset of 50, so a pointer at 200 maps to
	 * 250.
	 */
	private static float getRawX(MotionEvent event, int pointerIndex) 
    {
        float offset = event.getRawX() - event.getX();
        return event.getX(pointerIndex) + offset;
    }

    /**
     * Vertical counterpart of getRawX, using the primary pointer's y offset.
     */
    private static float getRawY(MotionEvent event, int pointerIndex) 
    {
        float offset = event.getRawY() - event.getY();
        return event.getY(pointerIndex) + offset;
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) 
    {
    	try
    	{
	        int pointerCount = event.getPointerCount();
	        
	        // The buffer holds MAX_CHANGE_COUNT pointers of four ints each; an event with more
	        // pointers is dropped entirely but is still reported as handled.
	        if (pointerCount <= MAX_CHANGE_COUNT)
	        {       
		        int changeCount = 0;
		        // Index of the pointer that went down or up; for ACTION_DOWN, ACTION_UP and
		        // ACTION_MOVE these bits are 0, so pointer 0 is the acting one.
		        int actionIndex = (event.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
		        
		        // Every pointer in the event is reported, not only the one that changed, so native
		        // code gets a full snapshot of all pointers per event.
		        for (int i = 0; i < pointerCount; i++)
		        {
		            int touchPointID = event.getPointerId(i);
		            
		            switch (event.getAction() & MotionEvent.ACTION_MASK) 
		            {
		                case MotionEvent.ACTION_DOWN:
		                case MotionEvent.ACTION_POINTER_DOWN:
		                {
		                    // For example, a second finger going down gives actionIndex 1, so
		                    // pointer 0 is sent as TOUCH_MOVE and pointer 1 as TOUCH_BEGIN.
		                    mTouchChanges[changeCount + 0] = (i == actionIndex) ? TOUCH_BEGIN : TOUCH_MOVE;
		                    mTouchChanges[changeCount + 1] = touchPointID;
		                    // The cast truncates to whole pixels, so sub-pixel positions are lost
		                    // before they reach native code.
		                    mTouchChanges[changeCount + 2] = (int)getRawX(event, i);
		                    mTouchChanges[changeCount + 3] = (int)getRawY(event, i);
		
		                    changeCount += 4;
		                    break;
		                }
		                
		                case MotionEvent.ACTION_UP:
		                case MotionEvent.ACTION_POINTER_UP:
		                case MotionEvent.ACTION_CANCEL:
		                {
		                    // A cancel ends every pointer that is still down.
		                    mTouchChanges[changeCount + 0] = (i == actionIndex || (event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_CANCEL) ? TOUCH_END : TOUCH_MOVE;
		                    mTouchChanges[changeCount + 1] = touchPointID;
		                    mTouchChanges[changeCount + 2] = (int)getRawX(event, i);
		                    mTouchChanges[changeCount + 3] = (int)getRawY(event, i);                    
		
		                    changeCount += 4;
		                    break;
		                }
		                
		                case MotionEvent.ACTION_MOVE:
		                {
		                    mTouchChanges[changeCount + 0] = TOUCH_MOVE;
		                    mTouchChanges[changeCount + 1] = touchPointID;
		                    mTouchChanges[changeCount + 2] = (int)getRawX(event, i);
		                    mTouchChanges[changeCount + 3] = (int)getRawY(event, i);
		                    
		                    changeCount += 4;
		                    break;
		                }
		                
		                // Unhandled actions add nothing, so the native call below receives a
		                // length of 0.
		                default:
		                {
		                	Log.i( ">>>>>>>>>>>>>>>>>>>>>>>>>>>BLAH SOMETHING>>>>>>>>>>>>>>>", event.getAction()+"");
		                	break;		                	
		                }
		            }
		        }
		        // The buffer is passed whole along with the number of filled ints, so the native
		        // side must read only the first changeCount entries.
		        nativeTouchChanges(mTouchChanges, changeCount);	      
	        }
    	}
    	catch (Exception e)
	    {
	    	// Every failure, including Errors, is logged and swallowed, so nothing thrown here
	    	// leaves the view's input dispatch.
	    	Log.i( "View", "onTouchEvent  catch Exception" + e.getMessage() );	    		    	    	
	    	e.printStackTrace();
	    }
	    catch (Error e)
	    {
	    	Log.i( "View", "onTouchEvent  catch  Error" + e.getMessage() );	    		    	    	
	    	e.printStackTrace();
	    }
	    catch (Throwable e)
	    {
	    	Log.i( "View", "onTouchEvent  catch Throwable" + e.getMessage() );	    		    	    		    	
	    	e.printStackTrace();
	    }
        
        // Returning true claims every gesture, so this view keeps receiving the moves and ups that
        // follow each down.
        return true;
    }
    
    
    
    /**
     * Switches between forcing the soft input on and hiding it for this window's token, deciding
     * only from bKeybaordVisible; unlike ToggleKeyboard3, it registers no key listener.
     */
    public void ToggleKeyboard()
    {    	
       InputMethodManager mgr = (InputMethodManager) this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
       if (!bKeybaordVisible)
       {
          setFocusable( true );
          setFocusableInTouchMode( true );      
          mgr.toggleSoftInput( InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY );
          bKeybaordVisible = true;
       }
       else
       {
          mgr.hideSoftInputFromWindow( this.getWindowToken(), 0 ) ;
          bKeybaordVisible = false;
       }       
    }
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {  
    	Log.i( "                            SpaceportView", "         onKeyDown  " + keyCode );						
    	// Only logs; the superclass's default handling decides the result.
    	return super.onKeyDown( keyCode, event ); 
    }	
	
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) 
    {  
    	Log.i( "                            SpaceportView", "         onKeyUp  " + keyCode );						
        return super.onKeyUp(keyCode, event); 
    }
    
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) 
	{
		Log.i( "                            SpaceportView", "         onKey  " + keyCode );		
	    // Consumes every key sent to the listener that ToggleKeyboard3 registers, after logging
	    // it, so no later handler receives it.
	    return true;
	}

	
}
