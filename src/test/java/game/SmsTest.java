/*
 * Exercises the store and pay screen against the Connection class, whose paid flag and accepted
 * count are static and so outlast a single test. Each test therefore sets the network to refuse
 * before the Driver is built and then starts a new game. A test that needs a send to succeed
 * switches the network to accept, and it counts accepted messages relative to the value it read
 * first. The outcome of a send is polled through payState, which is 2 after a refusal and 3 after
 * a purchase.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.cldc.sms.Connection;

/** The SMS store and its gates, through the stand-in phone network of stubs/. */
public class SmsTest {

	private Driver d;

	@Before
	public void start() throws Exception {
		Connection.answerPaid(false);
		d = new Driver();
		d.toMainMenu(false);
		d.newGame();
	}

	@After
	public void stop() throws Exception {
		d.close();
	}

	/**
	 * Polls until payState equals the given value; the inner class reads the final copy of state.
	 */
	private void awaitPayState(final int state) throws InterruptedException {
		Driver.await("pay state " + state, new Driver.Check() {
			public boolean ok() {
				return d.game.payState == state;
			}
		});
	}

	@Test
	public void storeOfferPagesAndUnpaidSendingFails() throws Exception {
		// Entry 1 of the option menu opens the store (scene 19); its second row opens the pay
		// screen on page 10.
		d.press(Driver.SOFT_LEFT).scene(8).press(Driver.RIGHT).press(Driver.SOFT_LEFT).scene(19);
		d.press(Driver.DOWN);
		assertEquals(1, d.game.storageCursor);
		d.press(Driver.SOFT_LEFT).scene(18);
		assertEquals(10, d.field("payPage"));
		// Down then select moves to page 2, whose text spans several pages that down turns.
		d.press(Driver.DOWN).press(Driver.SOFT_LEFT);
		assertEquals(2, d.field("payPage"));
		assertTrue(d.game.pages.length > 1);
		d.press(Driver.DOWN);
		assertEquals(1, d.game.pageIndex);
		// With the network refusing, the send ends in pay state 2 and gold (inventory 0) stays 0.
		d.press(Driver.SOFT_LEFT);
		awaitPayState(2);
		assertEquals(0, d.game.inventory[0]);
		// no pause while an SMS is being sent
		d.game.payState = 1;
		d.canvas.hideNotify();
		assertEquals(18, d.game.scene);
		// Pay state 2 is put back before the test leaves through the store to the option menu.
		d.game.payState = 2;
		d.press(Driver.SOFT_RIGHT).scene(19).press(Driver.SOFT_RIGHT).scene(8);
	}

	@Test
	public void paidLevelCapTakesTwoSms() throws Exception {
		Connection.answerPaid(true);
		// The accepted count is read first because an earlier test may already have raised it.
		int before = Connection.accepted();
		d.press(Driver.SOFT_LEFT).scene(8).press(Driver.RIGHT).press(Driver.SOFT_LEFT).scene(19);
		d.press(Driver.DOWN).press(Driver.SOFT_LEFT).scene(18).press(Driver.SOFT_LEFT);
		assertEquals(1, d.game.smsItem);
		// The level cap item needs two messages: after the first, the pay page turns to 8 and
		// smsSent 6 counts 1.
		d.press(Driver.SOFT_LEFT);
		Driver.await("sent 1, still need 1", new Driver.Check() {
			public boolean ok() {
				return Integer.valueOf(8).equals(d.field("payPage"));
			}
		});
		assertEquals(1, d.game.smsSent[6]);
		// The second send completes the purchase: both messages are accepted, gold becomes 5000
		// and paid slot 1 is set to 1.
		d.press(Driver.SOFT_LEFT);
		awaitPayState(3);
		assertEquals(before + 2, Connection.accepted());
		assertEquals(5000, d.game.inventory[0]);
		assertEquals(1, ((byte[]) d.field("paid"))[1]);
	}

	@Test
	public void storyGateHoldsUntilPaid() throws Exception {
		// Setting progress 3 to 3 makes the figure at x 300, past the area 1 exit, end its dialog
		// on pay page 0 and raise the counter to 4.
		d.game.progress[3] = 3;
		d.walkTo(600).arrive().walkTo(300);
		d.press(Canvas.KEY_NUM5).press(Canvas.KEY_NUM5).press(Canvas.KEY_NUM5).scene(18);
		assertEquals(0, d.field("payPage"));
		assertEquals(4, d.game.progress[3]);
		d.press(Driver.SOFT_LEFT);
		awaitPayState(2);
		// A refused send leaves the counter at 4, and soft right returns to play (scene 7).
		d.press(Driver.SOFT_RIGHT).scene(7);
		assertEquals(4, d.game.progress[3]);
		Connection.answerPaid(true);
		// Talking again reopens the gate; once the network accepts, the counter reaches 5 with
		// 5000 gold, and soft right shows the story with value 31 at 26.
		d.press(Canvas.KEY_NUM5).press(Canvas.KEY_NUM5).scene(18).press(Driver.SOFT_LEFT).press(Driver.SOFT_LEFT);
		awaitPayState(3);
		assertEquals(5, d.game.progress[3]);
		assertEquals(5000, d.game.inventory[0]);
		d.press(Driver.SOFT_RIGHT).scene(13);
		assertEquals(26, d.state()[31]);
	}
}
