/*
 * Stand-in for the host framework: javax.baja.sys.BComponent, a complex with a parent, child
 * components, actions and a lifecycle. start() is the host's start: it marks the component
 * running, calls started() (a failure is logged, as the host does) and starts the children.
 */
package javax.baja.sys;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.baja.log.Log;

public class BComponent extends BComplex
{
  public static Action newAction(int flags, BValue def, BFacets facets) { return new Action(); }

  public static Action newAction(int flags, BFacets facets) { return new Action(); }

  /**
   * Runs do<Name>(arg), or do<Name>() for an action without an argument, on the calling thread.
   * A runtime exception of the action reaches the caller as it is.
   */
  public BValue invoke(Action action, BValue arg, Context cx)
  {
    String actionName = action.getName();
    String methodName = "do" + Character.toUpperCase(actionName.charAt(0)) + actionName.substring(1);
    Method[] m = getClass().getMethods();
    for (int i = 0; i < m.length; i++)
    {
      if (!m[i].getName().equals(methodName))
        continue;
      try
      {
        Object r = (m[i].getParameterCount() == 0) ? m[i].invoke(this) : m[i].invoke(this, arg);
        return (r instanceof BValue) ? (BValue)r : null;
      }
      catch (InvocationTargetException e)
      {
        Throwable t = e.getTargetException();
        if (t instanceof RuntimeException) throw (RuntimeException)t;
        if (t instanceof Error) throw (Error)t;
        throw new RuntimeException(t);
      }
      catch (IllegalAccessException e)
      {
        throw new RuntimeException(e);
      }
    }
    throw new IllegalArgumentException("No " + methodName + " on " + getClass().getName());
  }

  /**
   * A component child is accepted only where its isParentLegal allows.
   */
  public Property add(String name, BValue v)
  {
    if (v instanceof BComponent)
    {
      BComponent kid = (BComponent)v;
      if (!kid.isParentLegal(this))
        throw new IllegalArgumentException(name + " cannot be placed under " + getClass().getName());
      kid.parent = this;
      kid.name = name;
      kids.addElement(kid);
    }
    return super.add(name, v);
  }

  public void start()
  {
    running = true;
    try
    {
      started();
    }
    catch (Exception e)
    {
      Log.getLog("sys").error("Cannot start " + name, e);
    }
    for (int i = 0; i < kids.size(); i++)
      ((BComponent)kids.elementAt(i)).start();
  }

  public void started() throws Exception {}

  public boolean isRunning() { return running; }

  public boolean isParentLegal(BComponent parent) { return true; }

  public BComponent getParent() { return parent; }

  BComponent find(Class c)
  {
    for (int i = 0; i < kids.size(); i++)
    {
      BComponent kid = (BComponent)kids.elementAt(i);
      BComponent found = c.isInstance(kid) ? kid : kid.find(c);
      if (found != null)
        return found;
    }
    return null;
  }

  private BComponent parent;
  private String name;
  private Vector kids = new Vector();
  private boolean running;
}
