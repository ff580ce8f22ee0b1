/*
 * Thread named UpdateThread that calls k() on its updater again and again with no pause of its
 * own. The loop exits only when k() throws InterruptedException, which is logged.
 */
package org.anddev.andengine.c;

class d extends Thread
{
	// ===========================================================
	// Fields
	// ===========================================================

	final a_2 a;

	// ===========================================================
	// Constructors
	// ===========================================================

	public d(final a_2 pIUpdater)
	{
		super("UpdateThread");
		this.a = pIUpdater;
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	public void run()
	{
		try {
			while(true) {
				this.a.k();
			}
		} catch (final InterruptedException e) {
			org.anddev.andengine.f.a_2.a("UpdateThread interrupted. Don't worry - this Exception is most likely expected!", e);
			// Catching the exception clears the thread's interrupt status, so it is set again here
			// for any code that checks it afterwards.
			this.interrupt();
		}
	}
}
