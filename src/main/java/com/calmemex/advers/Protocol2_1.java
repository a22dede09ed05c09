/*
 * Runs the connection sequence with a device through a shared Terminal and applies each reply it
 * receives back to the Terminal, to the static fields of Control and MainActivity, to saved
 * preferences and to the screen. handler() is a tick method. Each call looks at
 * terminal.modeConnect, counterTrans and counterFault, sends at most the request for the current
 * state and moves modeConnect on. read() decodes one 20-byte reply packet. It sets the
 * isReadFlash, isReadRam and isReadCommand flags, the key, version and serial results, mBleAccept,
 * deviceType and the graph and story flags, and handler() checks these on later ticks to decide
 * when a state is done. The two methods share no state except what lives in Terminal and in those
 * static fields, so the order in which replies arrive decides when handler() moves forward.
 */
package com.calmemex.advers;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.calmemex.advers.tablet.AnalyticsFragment;
import com.calmemex.advers.tablet.StoryFragment;

import java.util.Calendar;
import java.util.Date;
import java.util.Objects;
import java.util.TimeZone;

/**
 * Holds no state of its own beyond the Terminal reference. Every counter, flag and decoded value
 * it reads or changes belongs to that Terminal or to static fields of Control and MainActivity, so
 * several instances built on one Terminal would share all of it.
 */
public class Protocol2_1
{
    /**
     * The terminal that both methods work on. handler() reads and changes its modeConnect and
     * counters, and read() fills in its decoded values. Nothing checks it for null here, so a null
     * value fails on first use in either method.
     */
    Terminal terminal;

    /**
     * Only stores the reference. No counter or flag is reset, so handler() carries on from
     * whatever modeConnect and counterTrans the terminal already holds.
     */
    public Protocol2_1(Terminal t) {
        terminal = t;
    }

    /**
     * Meant to be called repeatedly. counterTrans works as a divider: while it is below 10 a call
     * only increments it, and when it reaches 10 the request is sent and it drops to 0, so an
     * unanswered request is repeated every 11 calls. Setting counterTrans to 10 when a state
     * changes makes the next state send its request on the very next call. counterFault caps
     * retries: a state that gets no answer sends three requests and moves on when it sends the
     * third.
     */
    public void handler() {
        // isAccept() picks which group of states runs. In the group that is not accepted only
        // modeConnect 0 and 1 do anything; any other value makes the call a no-op until read() or
        // isAccept() changes.
        if (!terminal.isAccept())
        {
            // State 0 sends setKey once every 11 calls. read() ends this state from the key
            // answers: both parts acknowledged moves to 2, both parts read back moves to 0 again,
            // and a waiting or empty answer moves to 1.
            if (terminal.modeConnect == 0)
            {
                if (terminal.counterTrans < 10)
                    terminal.counterTrans++;
                else {
                    terminal.counterTrans = 0;
                    terminal.setKey();
                }
            }
            else if (terminal.modeConnect == 1)
            {
                // State 1 repeats getKey on the same 11-call rhythm. read() moves to state 2 once
                // both key parts come back acknowledged as set, or back to state 0 once both are
                // read back with data.
                if (terminal.counterTrans < 10)
                    terminal.counterTrans++;
                else {
                    terminal.counterTrans = 0;
                    terminal.getKey();
                }
            }
        }
        else
        {
            // The accepted group starts at state 2. read() sets modeConnect to 2 when the key is
            // accepted and to 3 once a full version answer has been decoded, each time with
            // counterTrans at 10.
            if (terminal.modeConnect == 2)
            {
                // State 2 has no counterFault limit. getVersion is repeated every 11 calls until
                // read() receives parameters 41, 42 and 43 in one packet and switches to state 3.
                if (terminal.counterTrans < 10)
                    terminal.counterTrans++;
                else {
                    terminal.counterTrans = 0;
                    // The answer to this request is decoded in read() into a version string and a
                    // deviceType, and the routing in state 3 depends on that deviceType.
                    terminal.getVersion();
                }
            }
			else if (terminal.modeConnect == 3)
			{
                // get pages
                terminal.getParameters(3, 8, 9);
                // get pages
                terminal.getParameters(10, 11, 6);
                // get pages
                terminal.getParameters(5, 7, 4);

                // The three getParameters calls above go out in this same call with no throttle.
                // State 3 lasts a single call because every branch below changes modeConnect.
                // deviceType is the value read() set from the version answer.
                Log.i("TEST_BEZ_v21", "deviceType:" + terminal.deviceType);
				// Picks where setup reading starts. Type 0 goes to 4, types 1 and 3 go to 6, and
				// type 2 or any other value goes to 10, so each device type reads only its own run
				// of setup triples. Every branch sets counterTrans to 10 so the first setup
				// request is sent on the next call.
				if (terminal.deviceType == 0)
				{
                    // The next state is 4, because modeConnect is 3 at this point and is
                    // incremented.
                    terminal.counterTrans = 10;
					terminal.modeConnect++;
				}
				else if (terminal.deviceType == 1)
				{
                    terminal.counterTrans = 10;
                    terminal.modeConnect = 6;
				}
                else if (terminal.deviceType == 2)
                {
                    terminal.counterTrans = 10;
                    terminal.modeConnect = 10;
                }
                else if (terminal.deviceType == 3)
                {
                    terminal.counterTrans = 10;
                    terminal.modeConnect = 6;
                }
				else
				{
                    terminal.counterTrans = 10;
					terminal.modeConnect = 10;
				}
			}
            else if (terminal.modeConnect == 4)
            {
                // States 4 to 16 share one pattern. The state is done when read() has set every
                // listed isReadFlash entry. Until then the request is repeated every 11 calls, and
                // the third unanswered request moves on anyway. Trace from counterTrans 10: call 1
                // sends with counterFault going to 1, call 12 sends with it going to 2, and call
                // 23 sends, finds 2, logs the error and advances without waiting for that answer.
                if (terminal.isReadFlash[13] && terminal.isReadFlash[11] && terminal.isReadFlash[12])
                {
                    // read set-ok
                    terminal.counterTrans = 10;
                    // counterFault is cleared on success too, so the next state starts with all
                    // three of its attempts.
                    terminal.counterFault = 0;
                    terminal.modeConnect++;
                }
                else if (terminal.counterTrans < 10)
                    terminal.counterTrans++;
                else {
                    terminal.counterTrans = 0;
                    // Asks for setup entries 13, 11 and 12. read() marks each one in isReadFlash
                    // when the answer is neither waiting nor out of range, and then stores the
                    // value.
                    terminal.getSetup(13, 11, 12);
					// anti freeze
					if (terminal.counterFault < 2)
						terminal.counterFault++;
					else {
						Log.e("Terminal", "no response for parameter: 10, 11, 12");
                        // read set-fault
                        terminal.counterTrans = 10;
                        terminal.counterFault = 0;
                        terminal.modeConnect++;
					}
                }
            }
            else if (terminal.modeConnect == 5)
            {
                // On success this state jumps straight to 12, the timer states, and skips 6 to 11.
                // Its fault path only increments, so after three unanswered requests it goes on to
                // state 6 instead.
                if (terminal.isReadFlash[10] && terminal.isReadFlash[14] && terminal.isReadFlash[5])
                {
                    // read set-ok
                    terminal.counterTrans = 10;
                    terminal.counterFault = 0;
                    // 12 is the first timer state. It is the same target that states 9 and 11 use
                    // on success.
                    terminal.modeConnect = 12;
                }
                else if (terminal.counterTrans < 10)
                    terminal.counterTrans++;
                else {
                    terminal.counterTrans = 0;
                    // Entry 10 is requested again here and in states 6 and 10. Whichever state
                    // first sees it marked in isReadFlash takes it as done, so a later state can
                    // finish early if the flag is already set.
                    terminal.getSetup(10, 14, 5);
					// anti freeze
					if (terminal.counterFault < 2)
						terminal.counterFault++;
					else {
						Log.e("Terminal", "no response for parameter: 13, 14, 15");
                        // read set-fault
                        terminal.counterTrans = 10;
                        terminal.counterFault = 0;
                        terminal.modeConnect++;
					}
                }
            }
            else if (terminal.modeConnect == 6)
            {
                // Entry point for device types 1 and 3. It reads setup 10, 15 and 16 and then
                // walks through 7, 8 and 9.
                if (terminal.isReadFlash[10] && terminal.isReadFlash[15] && terminal.isReadFlash[16])
                {
                    // read set-ok
                    terminal.counterTrans = 10;
                    terminal.counterFault = 0;
                    terminal.modeConnect++;
                }
                else if (terminal.counterTrans < 10)
                    terminal.counterTrans++;
                else {
                    terminal.counterTrans = 0;
                    terminal.getSetup(10, 15, 16);
					// anti freeze
					if (terminal.counterFault < 2)
						terminal.counterFault++;
					else {
						Log.e("Terminal", "no response for parameter: 10, 15, 16");
                        // read set-fault
                        terminal.counterTrans = 10;
                        terminal.counterFault = 0;
                        terminal.modeConnect++;
					}
                }
            }
            else if (terminal.modeConnect == 7)
            {
                // Reads setup 17, 18 and 19. Its success and fault paths both lead to state 8.
                if (terminal.isReadFlash[17] && terminal.isReadFlash[18] && terminal.isReadFlash[19])
                {
                    // read set-ok
                    terminal.counterTrans = 10;
                    terminal.counterFault = 0;
                    terminal.modeConnect++;
                }
                else if (terminal.counterTrans < 10)
                    terminal.counterTrans++;
                else {
                    terminal.counterTrans = 0;
                    terminal.getSetup(17, 18, 19);
					// anti freeze
					if (terminal.counterFault < 2)
						terminal.counterFault++;
					else {
						Log.e("Terminal", "no response for parameter: 17, 18, 19");
                        // read set-fault
                        terminal.counterTrans = 10;
                        terminal.counterFault = 0;
                        terminal.modeConnect++;
					}
                }
            }
            else if (terminal.modeConnect == 8)
            {
                // Reads setup 20, 21 and 22 before state 9.
                if (terminal.isReadFlash[20] && terminal.isReadFlash[21] && terminal.isReadFlash[22])
                {
                    // read set-ok
                    terminal.counterTrans = 10;
                    terminal.counterFault = 0;
                    terminal.modeConnect++;
                }
                else if (terminal.counterTrans < 10)
                    terminal.counterTrans++;
                else {
                    terminal.counterTrans = 0;
                    terminal.getSetup(20, 21, 22);
					// anti freeze
					if (terminal.counterFault < 2)
						terminal.counterFault++;
					else {
						Log.e("Terminal", "no response for parameter: 20, 21, 22");
                        // read set-fault
                        terminal.counterTrans = 10;
                        terminal.counterFault = 0;
                        terminal.modeConnect++;
					}
                }
            }
            else if (terminal.modeConnect == 9)
            {
                // Only two entries are awaited here, so the request fills its third slot with 0.
                // Success goes to 12 and the fault path goes to 10.
                if (terminal.isReadFlash[23] && terminal.isReadFlash[5])
                {
                    // read set-ok
                    terminal.counterTrans = 10;
                    terminal.counterFault = 0;
                    terminal.modeConnect = 12;
                }
                else if (terminal.counterTrans < 10)
                    terminal.counterTrans++;
                else {
                    terminal.counterTrans = 0;
                    // The 0 in the last slot pads the unused third position of a three-parameter
                    // request.
                    terminal.getSetup(23, 5, 0);
					// anti freeze
					if (terminal.counterFault < 2)
						terminal.counterFault++;
					else {
						Log.e("Terminal", "no response for parameter: 23, 5");
                        // read set-fault
                        terminal.counterTrans = 10;
                        terminal.counterFault = 0;
                        terminal.modeConnect++;
					}
                }
            }
            else if (terminal.modeConnect == 10)
            {
                // Entry point for device type 2 and for unknown types. It reads setup 10, 24 and
                // 25 and then goes to 11.
                if (terminal.isReadFlash[10] && terminal.isReadFlash[24] && terminal.isReadFlash[25])
                {
                    // read set-ok
                    terminal.counterTrans = 10;
                    terminal.counterFault = 0;
                    terminal.modeConnect++;
                }
                else if (terminal.counterTrans < 10)
                    terminal.counterTrans++;
                else {
                    terminal.counterTrans = 0;
                    // Same retry and fault rules as the other setup states. After three tries it
                    // continues to 11.
                    terminal.getSetup(10, 24, 25);
					// anti freeze
					if (terminal.counterFault < 2)
						terminal.counterFault++;
					else {
						Log.e("Terminal", "no response for parameter: 10, 24, 25");
                        // read set-fault
                        terminal.counterTrans = 10;
                        terminal.counterFault = 0;
                        terminal.modeConnect++;
					}
                }
            }
            else if (terminal.modeConnect == 11)
            {
                // Awaits only setup entry 5, the panel version that read() formats as dotted
                // bytes. Success and fault both end in state 12, because the fault path increments
                // from 11.
                if (terminal.isReadFlash[5])
                {
                    // read set-ok
                    terminal.counterTrans = 10;
                    terminal.counterFault = 0;
                    terminal.modeConnect = 12;
                }
                else if (terminal.counterTrans < 10)
                    terminal.counterTrans++;
                else {
                    terminal.counterTrans = 0;
                    // The two unused slots are padded with 0.
                    terminal.getSetup(5, 0, 0);
					// anti freeze
					if (terminal.counterFault < 2)
						terminal.counterFault++;
					else {
						Log.e("Terminal", "no response for parameter: 5");
                        // read set-fault
                        terminal.counterTrans = 10;
                        terminal.counterFault = 0;
                        terminal.modeConnect++;
					}
                }
            }
            else if (terminal.modeConnect == 12)
            {
                // States 12 to 16 read the timer block through getTimers. read() records each
                // timer value with addTimersActivity and sets the matching isReadFlash entry.
                if (terminal.isReadFlash[27] && terminal.isReadFlash[28] && terminal.isReadFlash[29])
                {
                    // read set-ok
                    terminal.counterTrans = 10;
                    terminal.counterFault = 0;
                    terminal.modeConnect++;
                }
                else if (terminal.counterTrans < 10)
                    terminal.counterTrans++;
                else {
                    terminal.counterTrans = 0;
                    // Asks for timer entries 27, 28 and 29. read() stores them in timer1_day,
                    // timer2_day and timer3_day.
                    terminal.getTimers(27, 28, 29);
					// anti freeze
					if (terminal.counterFault < 2)
						terminal.counterFault++;
					else {
						Log.e("Terminal", "no response for parameter: 27, 28, 29");
                        // read set-fault
                        terminal.counterTrans = 10;
                        terminal.counterFault = 0;
                        terminal.modeConnect++;
					}
                }
            }
            else if (terminal.modeConnect == 13)
            {
                // Next timer triple, which read() stores as the three hour values.
                if (terminal.isReadFlash[30] && terminal.isReadFlash[31] && terminal.isReadFlash[32])
                {
                    // read set-ok
                    terminal.counterTrans = 10;
                    terminal.counterFault = 0;
                    terminal.modeConnect++;
                }
                else if (terminal.counterTrans < 10)
                    terminal.counterTrans++;
                else {
                    terminal.counterTrans = 0;
                    terminal.getTimers(30, 31, 32);
					// anti freeze
					if (terminal.counterFault < 2)
						terminal.counterFault++;
					else {
						Log.e("Terminal", "no response for parameter: 30, 31, 32");
                        // read set-fault
                        terminal.counterTrans = 10;
                        terminal.counterFault = 0;
                        terminal.modeConnect++;
					}
                }
            }
            else if (terminal.modeConnect == 14)
            {
                // Third timer triple, which read() stores as the three minute values.
                if (terminal.isReadFlash[33] && terminal.isReadFlash[34] && terminal.isReadFlash[35])
                {
                    // read set-ok
                    terminal.counterTrans = 10;
                    terminal.counterFault = 0;
                    terminal.modeConnect++;
                }
                else if (terminal.counterTrans < 10)
                    terminal.counterTrans++;
                else {
                    terminal.counterTrans = 0;
                    terminal.getTimers(33, 34, 35);
					// anti freeze
					if (terminal.counterFault < 2)
						terminal.counterFault++;
					else {
						Log.e("Terminal", "no response for parameter: 33, 34, 35");
                        // read set-fault
                        terminal.counterTrans = 10;
                        terminal.counterFault = 0;
                        terminal.modeConnect++;
					}
                }
            }
            else if (terminal.modeConnect == 15)
            {
                // Fourth timer triple, which read() stores as the three on/off values.
                if (terminal.isReadFlash[36] && terminal.isReadFlash[37] && terminal.isReadFlash[38])
                {
                    // read set-ok
                    terminal.counterTrans = 10;
                    terminal.counterFault = 0;
                    terminal.modeConnect++;
                }
                else if (terminal.counterTrans < 10)
                    terminal.counterTrans++;
                else {
                    terminal.counterTrans = 0;
                    terminal.getTimers(36, 37, 38);
					// anti freeze
					if (terminal.counterFault < 2)
						terminal.counterFault++;
					else {
						Log.e("Terminal", "no response for parameter: 36, 37, 38");
                        // read set-fault
                        terminal.counterTrans = 10;
                        terminal.counterFault = 0;
                        terminal.modeConnect++;
					}
                }
            }
            else if (terminal.modeConnect == 16)
            {
                // Last timer state. It waits for entry 26, which read() stores as
                // timers_unlimited, and goes to 17 either way.
                if (terminal.isReadFlash[26])
                {
                    // read set-ok
                    terminal.counterTrans = 10;
                    terminal.counterFault = 0;
                    terminal.modeConnect = 17;
                }
                else if (terminal.counterTrans < 10)
                    terminal.counterTrans++;
                else {
                    terminal.counterTrans = 0;
                    terminal.getTimers(26, 0, 0);
					// anti freeze
					if (terminal.counterFault < 2)
						terminal.counterFault++;
					else {
						Log.e("Terminal", "no response for parameter: 26");
                        // read set-fault
                        terminal.counterTrans = 10;
                        terminal.counterFault = 0;
                        terminal.modeConnect++;
					}
                }
            }
            else if (terminal.modeConnect == 17)
            {
                // State 17 waits out the counter and then sends setUnixTime exactly once. No
                // answer is checked, and modeConnect moves to 18 in the same call.
                if (terminal.counterTrans < 10)
                    terminal.counterTrans++;
                else {
                    // counterTrans is set to 0 rather than 10 here, so state 18 spends ten calls
                    // counting before its first serial-number request.
                    terminal.counterTrans = 0;
                    terminal.setUnixTime();
                    terminal.modeConnect++;
                }
            }
            else if (terminal.modeConnect == 18)
            {
                // Parameters 59, 60 and 61 are the three parts of the serial-number answer. read()
                // turns them into assemblyNumberHeater, serialNumberHeater and idHeater when all
                // three arrive in one packet.
                if (terminal.isReadFlash[59] && terminal.isReadFlash[60] && terminal.isReadFlash[61])
                {
                    // read set-ok
                    terminal.counterTrans = 10;
                    terminal.counterFault = 0;
                    terminal.modeConnect++;
                }
                else if (terminal.counterTrans < 10)
                    terminal.counterTrans++;
                else {
                    // get serial number
                    terminal.counterTrans = 0;
                    // Retried on the same rule as the setup states. After three unanswered
                    // requests, state 19 is entered without a serial number.
                    terminal.getSerialNumberHeater();
					// anti freeze
					if (terminal.counterFault < 2)
						terminal.counterFault++;
					else {
						Log.e("Terminal", "no response for parameter: 59, 60, 61");
                        // read set-fault
                        terminal.counterTrans = 10;
                        terminal.counterFault = 0;
                        terminal.modeConnect++;
					}
                }
            }
            else if (terminal.modeConnect == 19)
            {
                // From state 19 on, the states form a loop that runs for the rest of the session.
                // The answer to flags 7 makes read() call getParameter for every set bit, and the
                // answers to flags 1 and 2 make it call getSetup in triples for every set bit.
                terminal.getFlags(7, 1, 2);
                // State 19 sends once per call and does not throttle, so 19 and 20 each take a
                // single call on every pass of the loop.
                terminal.modeConnect++;
            }
            else if (terminal.modeConnect == 20)
            {
                // The answer to flags 12 sets isReadGraph for bit value 4 and isReadStory for bit
                // value 8. State 21 then reads what those flags ask for.
                terminal.getFlags(12, 0, 0);
                terminal.modeConnect++;
            }
            else if (terminal.modeConnect == 21)
            {
                // read Story and Graph
                if (terminal.counterTrans < 10) {
                    // While counterTrans is below 10, each call increments it and asks again for
                    // the next graph point, the next story entry, or both. Arriving from state 18
                    // the counter is already 10, so that pass goes straight to the reset below.
                    // Later passes arrive from 22 through 19 and 20 with the counter at 0 and send
                    // ten rounds.
                    terminal.counterTrans++;

                    // read() clears each flag when a record with time 0 arrives, which marks the
                    // end of that array. Once both flags are clear the remaining calls only count
                    // up.
                    if (terminal.isReadStory && terminal.isReadGraph)
                    {
                        // request graph and story
                        terminal.getArrays(3, terminal.indexGraphArray, 4, terminal.storyList.size(), 0, 0);
                    }
                    else if (terminal.isReadStory)
                    {
                        // Uses storyList.size() as the next index, because read() appends a story
                        // entry only when its index equals the current size. A repeated or
                        // out-of-order answer is ignored and the same index is asked for again.
                        terminal.getArrays(4, terminal.storyList.size(), 0, 0, 0, 0);
                    }
                    else if (terminal.isReadGraph)
                    {
                        // indexGraphArray advances only when read() accepts the point with that
                        // index, and it wraps at 150. A missing answer therefore makes later
                        // rounds ask for the same point again.
                        terminal.getArrays(3, terminal.indexGraphArray, 0, 0, 0, 0);
                    }
                }
                else {
                    // After ten rounds the counter restarts at 0, and that zero is what gives the
                    // next pass through state 21 its ten rounds.
                    terminal.counterTrans = 0;
                    terminal.modeConnect++;
                }
            }
            else if (terminal.modeConnect == 22)
            {
                // read status
                terminal.getParameters(10, 11, 6);
                // After this status request modeConnect becomes 23, and the final else below sends
                // it back to 19. The loop 19 to 22 then repeats.
                terminal.modeConnect++;
            }
            else
                terminal.modeConnect = 19;
        }
    }

    /**
     * Decodes one reply. array must hold at least 20 elements, otherwise the copy below throws.
     * Each element is cast to byte, so only its low 8 bits count: 0x1FF becomes 0xFF. Anything
     * past the first 20 elements is ignored. The reply is processed only when array[0] is at most
     * 6 and packetToVal succeeds; otherwise the call just logs an error.
     */
    public void read(int[] array)
    {
        // A fresh NewProtocol is built for every packet, so nothing decoded earlier carries over.
        // The three-element arrays match the three parameter slots that the loop below walks
        // through.
        NewProtocol newProtocol = new NewProtocol(new boolean[]{false,false,false}, new int[]{0,0,0}, new int[]{0,0,0},
                new long[]{0,0,0});
        // packetToVal reads its input from this packet field, so the packet has to be filled
        // before that call.
        newProtocol.packet = new byte[20];
        for (int i=0; i<20; i++)
            newProtocol.packet[i] = (byte) array[i];

        // Fills typeParam, numParam, param, time, index and the isSetter, isWait and isEmpty flags
        // for each slot, and returns whether the packet was accepted.
        boolean isOk = newProtocol.packetToVal();

        // array[0] and packet[0] hold the same low byte, so the limit of 6 applies to the same
        // packet type that the logging branch below tests for 3 and 5.
        if (array[0] <= 6 && isOk)
        {
            // Both buffers are local to this call. The key and version results below can only be
            // complete when all of their parts arrive in one packet: parameters 59 to 61 fill id1,
            // and 41 to 43 fill id2.
            byte[] id1 = new byte[12];
            byte[] id2 = new byte[10];
            // Packet types 3 and 5 carry one value in slot 0 and are logged as a single item.
            // Every other accepted type is logged as three slots.
            if (newProtocol.packet[0] == 3 || newProtocol.packet[0] == 5)
            {
                String s_type = "";
                // Maps type codes 1 to 6 to a one-letter log tag. Any other code leaves the tag
                // empty, so the log shows only the parameter number.
                if (newProtocol.typeParam[0] == 1)
                    s_type = "F";
                else if (newProtocol.typeParam[0] == 2)
                    s_type = "R";
                else if (newProtocol.typeParam[0] == 3)
                    s_type = "A";
                else if (newProtocol.typeParam[0] == 4)
                    s_type = "C";
                else if (newProtocol.typeParam[0] == 5)
                    s_type = "G";
                else if (newProtocol.typeParam[0] == 6)
                    s_type = "P";

                // check set or answer
                String s_set = "(";
                // A set of brackets is always added. E marks an empty answer and W a waiting one,
                // so a plain answer with data logs as "()".
                if (newProtocol.isEmpty[0])
                    s_set += "E";
                if (newProtocol.isWait[0])
                    s_set += "W";
                s_set += ")";

                // Example: type 1, parameter 10 and value 30 with no flags log as "readArrays:
                // F10=30()".
                Log.i("Terminal", "readArrays: " + s_type + newProtocol.numParam[0] +
                        "=" + newProtocol.param[0] + s_set);
            }
            else {
                // Same tagging as above for each of the three slots. This branch has no code 6, so
                // a type 6 slot logs with an empty tag.
                String s_type1 = "";
                String s_type2 = "";
                String s_type3 = "";
                if (newProtocol.typeParam[0] == 1)
                    s_type1 = "F";
                else if (newProtocol.typeParam[0] == 2)
                    s_type1 = "R";
                else if (newProtocol.typeParam[0] == 3)
                    s_type1 = "A";
                else if (newProtocol.typeParam[0] == 4)
                    s_type1 = "C";
                else if (newProtocol.typeParam[0] == 5)
                    s_type1 = "G";
                if (newProtocol.typeParam[1] == 1)
                    s_type2 = "F";
                else if (newProtocol.typeParam[1] == 2)
                    s_type2 = "R";
                else if (newProtocol.typeParam[1] == 3)
                    s_type2 = "A";
                else if (newProtocol.typeParam[1] == 4)
                    s_type2 = "C";
                else if (newProtocol.typeParam[1] == 5)
                    s_type2 = "G";
                if (newProtocol.typeParam[2] == 1)
                    s_type3 = "F";
                else if (newProtocol.typeParam[2] == 2)
                    s_type3 = "R";
                else if (newProtocol.typeParam[2] == 3)
                    s_type3 = "A";
                else if (newProtocol.typeParam[2] == 4)
                    s_type3 = "C";
                else if (newProtocol.typeParam[2] == 5)
                    s_type3 = "G";

                // check set or answer
                String s_set1 = "(";
                // The three bracket tags are built separately, one for each slot, in the same way
                // as the single-slot tag.
                if (newProtocol.isEmpty[0])
                    s_set1 += "E";
                if (newProtocol.isWait[0])
                    s_set1 += "W";
                s_set1 += ")";
                // check set or answer
                String s_set2 = "(";
                if (newProtocol.isEmpty[1])
                    s_set2 += "E";
                if (newProtocol.isWait[1])
                    s_set2 += "W";
                s_set2 += ")";
                // check set or answer
                String s_set3 = "(";
                if (newProtocol.isEmpty[2])
                    s_set3 += "E";
                if (newProtocol.isWait[2])
                    s_set3 += "W";
                s_set3 += ")";

                // Example line: "readParameters: F13=2(), F11=4(), F12=22(W)" when the third slot
                // is still waiting.
                Log.i("Terminal", "readParameters: " + s_type1 + newProtocol.numParam[0] +
                        "=" + newProtocol.param[0] + s_set1 + ", " + s_type2 + newProtocol.numParam[1] +
                        "=" + newProtocol.param[1] + s_set2 + ", " + s_type3 + newProtocol.numParam[2] +
                        "=" + newProtocol.param[2] + s_set3);
            }

            // states of the key, version and serial number answers
            int res11=-1, res22a=-1, res22b=-1, res22c=-1, res22d=-1;
            // Every result starts at -1, which means that part was not in this packet. res11 and
            // res22a carry the two halves of the key exchange: 2 for an ID read back, 1 for a set
            // acknowledged with data, 0 for a waiting or empty answer. res22b to res22d and res1
            // to res3 become 1 only when their version or serial part arrives.
            int res1=-1, res2=-1, res3=-1;

            // Handles the slots one by one in order. A packet can mix parameter numbers, so
            // several branches below may run for one packet, each keyed by typeParam and numParam.
            for (int time=0; time<newProtocol.typeParam.length; time++)
            {
                // Type 1 slots are the entries that handler() tracks in isReadFlash: setup,
                // timers, key, version and serial parts.
                if (newProtocol.typeParam[time] == 1)
                {
                    // The bounds check keeps large parameter numbers such as 59 to 61 from
                    // indexing past isReadFlash. Waiting answers are not marked, so handler()
                    // keeps asking for them. For set answers the value is also copied into
                    // valueWriteFlash.
                    if (newProtocol.numParam[time] < terminal.isReadFlash.length && !newProtocol.isWait[time])
                    {
                        // save is read flash
                        terminal.isReadFlash[newProtocol.numParam[time]] = true;

                        // if save not empty settings
                        if (newProtocol.isSetter[time])
                            terminal.valueWriteFlash[newProtocol.numParam[time]] = newProtocol.param[time];
                    }

                    // The per-number handling runs even when the bounds check above skipped the
                    // bookkeeping, so decoding does not depend on the size of isReadFlash.
                    if (newProtocol.numParam[time] == 3)
                    {
                        if (!newProtocol.isSetter[time])
                        {
                            // A waiting answer to this read-back sets res11 to 0, and that later
                            // sends the connection to state 1 to wait. An empty answer leaves it
                            // at -1.
                            if (!newProtocol.isWait[time])
                            {
                                if (!newProtocol.isEmpty[time])
                                {
                                    // Stores the 32-bit value big-endian into bytes 8 to 11 of
                                    // device_ID. For example 0x11223344 gives 0x11, 0x22, 0x33 and
                                    // 0x44. These bytes and bytes 12 to 15 are what gets saved as
                                    // the device key once the key is accepted.
                                    terminal.device_ID[8] = (byte) (newProtocol.param[time] >> 24 & 0xFF);
                                    terminal.device_ID[9] = (byte) (newProtocol.param[time] >> 16 & 0xFF);
                                    terminal.device_ID[10] = (byte) (newProtocol.param[time] >> 8 & 0xFF);
                                    terminal.device_ID[11] = (byte) (newProtocol.param[time] & 0xFF);

                                    res11 = 2;
                                }
                            }
                            else res11 = 0;
                        }
                    }
                    else if (newProtocol.numParam[time] == 8)
                    {
                        // Only the set answer to parameter 8 counts. One with data means the
                        // device took the first key half (1), and an empty one counts as refused
                        // (0).
                        if (newProtocol.isSetter[time])
                        {
                            if (!newProtocol.isEmpty[time])
                                res11 = 1;
                            else res11 = 0;
                        }
                    }
                    else if (newProtocol.numParam[time] == 9)
                    {
                        // The set answer to parameter 9 sets res22a in the same way, for the
                        // second key half.
                        if (newProtocol.isSetter[time])
                        {
                            if (!newProtocol.isEmpty[time])
                                res22a = 1;
                            else res22a = 0;
                        }
                    }
                    else if (newProtocol.numParam[time] == 4)
                    {
                        // The read-back of parameter 4 fills the second key half into device_ID
                        // bytes 12 to 15. Together with parameter 3 answering 2, it marks the key
                        // as already present.
                        if (!newProtocol.isSetter[time])
                        {
                            if (!newProtocol.isWait[time])
                            {
                                if (!newProtocol.isEmpty[time])
                                {
                                    // Same big-endian split as for parameter 3, one byte per shift
                                    // of 24, 16, 8 and 0 bits.
                                    terminal.device_ID[12] = (byte) (newProtocol.param[time] >> 24 & 0xFF);
                                    terminal.device_ID[13] = (byte) (newProtocol.param[time] >> 16 & 0xFF);
                                    terminal.device_ID[14] = (byte) (newProtocol.param[time] >> 8 & 0xFF);
                                    terminal.device_ID[15] = (byte) (newProtocol.param[time] & 0xFF);

                                    res22a = 2;
                                }
                            }
                            else res22a = 0;
                        }
                    }
                    else if (newProtocol.numParam[time] == 5)
                    {
                        if (!newProtocol.isSetter[time])
                        {
                            if (!newProtocol.isWait[time])
                            {
                                if (!newProtocol.isEmpty[time])
                                {
                                    terminal.versionPanel = "";

                                    terminal.versionPanel += Integer.toString((int) (newProtocol.param[time] >> 24 & 0xFF)) + ".";
                                    terminal.versionPanel += Integer.toString((int) (newProtocol.param[time] >> 16 & 0xFF)) + ".";
                                    terminal.versionPanel += Integer.toString((int) (newProtocol.param[time] >> 8 & 0xFF)) + ".";
                                    terminal.versionPanel += Integer.toString((int) (newProtocol.param[time] & 0xFF));

                                    Log.i("Terminal", "versionPanel: " + terminal.versionPanel);
                                    // save version panel
                                    terminal.devices.addSetupActivity("version_panel", terminal.versionPanel);
                                }
                            }
                        }
                    }
                    else if (newProtocol.numParam[time] == 10)
                    {
                        if (!newProtocol.isSetter[time])
                        {
                            if (!newProtocol.isWait[time])
                            {
                                if (!newProtocol.isEmpty[time])
                                {
                                    int value = (int) newProtocol.param[time];

                                    // Work times below 10 are dropped entirely, so neither the
                                    // saved setting nor Control.workTime changes for them.
                                    if (value >= 10)
                                    {
                                        terminal.work_time = value;
                                        terminal.devices.addSetupActivity("work_time", terminal.work_time);

                                        Control.workTime = terminal.work_time;

                                        // The slider is moved only when it is showing work time
                                        // and the current-time view is off, so an answer does not
                                        // change the slider's mode.
                                        if (!Control.isCurrentTime && Control.isSliderTime)
                                        {
                                            terminal.slider.setPositionTime(terminal.work_time, "Protocol2_1");
                                        }
                                    }
                                }
                            }
                        }
                    }
                    else if (newProtocol.numParam[time] == 11)
                    {
                        if (!newProtocol.isSetter[time])
                        {
                            if (!newProtocol.isWait[time])
                            {
                                if (!newProtocol.isEmpty[time])
                                {
                                    // The device sends this value one lower than it is stored and
                                    // shown. A raw 2 becomes 3 for valueSetpointPower, the saved
                                    // air_power setting and the slider.
                                    int value = (int) newProtocol.param[time] + 1;

                                    // The setting is saved only when the value changes, so
                                    // repeated status answers do not write the same setting again.
                                    if (terminal.valueSetpointPower != value)
                                    {
                                        terminal.valueSetpointPower = value;
                                        terminal.devices.addSetupActivity("air_power", value);
                                    }

                                    // The slider follows this value only when there is no status
                                    // timeout, no pending change (isChange_1), no time view, no
                                    // preheater, and workBy is 3 outside stage 5. In every other
                                    // case another branch below or the user owns the slider.
                                    if (terminal.control.timerNoStatus == 0 && !terminal.control.isChange_1 && !Control.isCurrentTime && !Control.isSliderTime
                                            && !Control.isPreheater && Control.workBy == 3 && Control.stage != 5) {
                                        Control.tempDefined = value;

                                        terminal.slider.setPosition(Control.tempDefined);
                                    }
                                }
                            }
                        }
                    }
                    else if (newProtocol.numParam[time] == 12)
                    {
                        if (!newProtocol.isSetter[time])
                        {
                            if (!newProtocol.isWait[time])
                            {
                                if (!newProtocol.isEmpty[time])
                                {
                                    // Used as-is, without the +1 offset of parameter 11.
                                    int value = (int) newProtocol.param[time];

                                    if (terminal.valueSetpointAir != value)
                                    {
                                        terminal.valueSetpointAir = value;
                                        terminal.devices.addSetupActivity("air_setpoint", value);
                                    }

                                    // The counterpart of parameter 11. This setpoint drives the
                                    // slider when workBy is anything but 3, under the same timer
                                    // and view checks.
                                    if (terminal.control.timerNoStatus == 0 && !terminal.control.isChange_1 && !Control.isCurrentTime && !Control.isSliderTime
                                            && !Control.isPreheater && Control.workBy != 3 && Control.stage != 5) {
                                        Control.tempDefined = value;

                                        terminal.slider.setPosition(Control.tempDefined);
                                    }
                                }
                            }
                        }
                    }
                    else if (newProtocol.numParam[time] == 13)
                    {
                        if (!newProtocol.isSetter[time])
                        {
                            if (!newProtocol.isWait[time])
                            {
                                if (!newProtocol.isEmpty[time])
                                {
                                    // air_mode is stored and saved as received, and Control.workBy
                                    // is kept one lower. Example: air_mode 4 gives workBy 3, which
                                    // hands the slider to parameter 11 from then on.
                                    terminal.air_mode = (int) newProtocol.param[time];

                                    terminal.devices.addSetupActivity("air_mode", terminal.air_mode);

                                    if (Control.workBy != terminal.air_mode - 1)
                                    {
                                        Control.workBy = terminal.air_mode - 1;

                                        // Called without a value only when workBy changes, so the
                                        // slider is redrawn for the new mode.
                                        terminal.slider.setPosition();
                                    }
                                }
                            }
                        }
                    }
                    else if (newProtocol.numParam[time] == 14)
                    {
                        if (!newProtocol.isSetter[time])
                        {
                            if (!newProtocol.isWait[time])
                            {
                                if (!newProtocol.isEmpty[time])
                                {
                                    // Settings such as this one are stored on the terminal and
                                    // saved, with no effect on the slider.
                                    terminal.vent_in_standby = (int) newProtocol.param[time];
                                    terminal.devices.addSetupActivity("vent_in_standby", terminal.vent_in_standby);
                                }
                            }
                        }
                    }
                    else if (newProtocol.numParam[time] == 15)
                    {
                        if (!newProtocol.isSetter[time])
                        {
                            if (!newProtocol.isWait[time])
                            {
                                if (!newProtocol.isEmpty[time])
                                {
                                    terminal.warmup_mode = (int) newProtocol.param[time];
                                    terminal.devices.addSetupActivity("warmup_mode", terminal.warmup_mode);
                                }
                            }
                        }
                    }
                    else if (newProtocol.numParam[time] == 16)
                    {
                        if (!newProtocol.isSetter[time])
                        {
                            if (!newProtocol.isWait[time])
                            {
                                if (!newProtocol.isEmpty[time])
                                {
                                    // The warming setpoint is saved only when it changes. It moves
                                    // the slider only when a preheater is present and isWarmingUp
                                    // is set.
                                    int value = (int) newProtocol.param[time];

                                    if (terminal.valueSetpointWarming != value)
                                    {
                                        terminal.valueSetpointWarming = value;
                                        terminal.devices.addSetupActivity("warmup_setpoint", value);
                                    }

                                    if (terminal.control.timerNoStatus == 0 && !terminal.control.isChange_1 && !Control.isCurrentTime && !Control.isSliderTime
                                            && Control.isPreheater && Control.isWarmingUp) {
                                        Control.tempDefined = value;

                                        terminal.slider.setPosition(Control.tempDefined);
                                    }
                                }
                            }
                        }
                    }
                    else if (newProtocol.numParam[time] == 17)
                    {
                        if (!newProtocol.isSetter[time])
                        {
                            if (!newProtocol.isWait[time])
                            {
                                if (!newProtocol.isEmpty[time])
                                {
                                    // The preheater setpoint is the other side of parameter 16. It
                                    // moves the slider when a preheater is present and the device
                                    // is not warming up.
                                    int value = (int) newProtocol.param[time];

                                    if (terminal.valueSetpointPreheater != value)
                                    {
                                        terminal.valueSetpointPreheater = value;
                                        terminal.devices.addSetupActivity("preheater_setpoint", value);
                                    }

                                    if (terminal.control.timerNoStatus == 0 && !terminal.control.isChange_1 && !Control.isCurrentTime && !Control.isSliderTime
                                            && Control.isPreheater && !Control.isWarmingUp) {
                                        Control.tempDefined = value;

                                        terminal.slider.setPosition(Control.tempDefined);
                                    }
                                }
                            }
                        }
                    }
                    else if (newProtocol.numParam[time] == 18)
                    {
                        if (!newProtocol.isSetter[time])
                        {
                            if (!newProtocol.isWait[time])
                            {
                                if (!newProtocol.isEmpty[time])
                                {
                                    terminal.pump_in_standby = (int) newProtocol.param[time];
                                    terminal.devices.addSetupActivity("pump_in_standby", terminal.pump_in_standby);
                                }
                            }
                        }
                    }
                    else if (newProtocol.numParam[time] == 19)
                    {
                        if (!newProtocol.isSetter[time])
                        {
                            if (!newProtocol.isWait[time])
                            {
                                if (!newProtocol.isEmpty[time])
                                {
                                    terminal.pump_on_engine = (int) newProtocol.param[time];
                                    terminal.devices.addSetupActivity("pump_on_engine", terminal.pump_on_engine);
                                }
                            }
                        }
                    }
                    else if (newProtocol.numParam[time] == 20)
                    {
                        if (!newProtocol.isSetter[time])
                        {
                            // Same rule as the other entries, written as one combined test: only a
                            // read answer that is neither waiting nor empty is stored.
                            if (!newProtocol.isWait[time] && !newProtocol.isEmpty[time])
                            {
                                terminal.furnace_on = (int) newProtocol.param[time];
                                terminal.devices.addSetupActivity("furnace_on", terminal.furnace_on);
                            }
                        }
                    }
                    else if (newProtocol.numParam[time] == 21)
                    {
                        if (!newProtocol.isSetter[time])
                        {
                            if (!newProtocol.isWait[time])
                            {
                                if (!newProtocol.isEmpty[time])
                                {
                                    terminal.furnace_setpoint = (int) newProtocol.param[time];
                                    terminal.devices.addSetupActivity("furnace_setpoint", terminal.furnace_setpoint);
                                }
                            }
                        }
                    }
                    else if (newProtocol.numParam[time] == 22)
                    {
                        if (!newProtocol.isSetter[time])
                        {
                            if (!newProtocol.isWait[time])
                            {
                                if (!newProtocol.isEmpty[time])
                                {
                                    terminal.signaling_on = (int) newProtocol.param[time];
                                    terminal.devices.addSetupActivity("signaling_on", terminal.signaling_on);
                                }
                            }
                        }
                    }
                    else if (newProtocol.numParam[time] == 23)
                    {
                        if (!newProtocol.isSetter[time])
                        {
                            if (!newProtocol.isWait[time])
                            {
                                if (!newProtocol.isEmpty[time])
                                {
                                    terminal.engine_on = (int) newProtocol.param[time];
                                    terminal.devices.addSetupActivity("engine_on", terminal.engine_on);
                                }
                            }
                        }
                    }
                    else if (newProtocol.numParam[time] == 24)
                    {
                        if (!newProtocol.isSetter[time])
                        {
                            if (!newProtocol.isWait[time])
                            {
                                if (!newProtocol.isEmpty[time])
                                {
                                    // Offset by one like parameter 11. A raw 0 becomes 1. It
                                    // drives the slider only in stage 5 without a preheater.
                                    int value = (int) newProtocol.param[time] + 1;

                                    if (terminal.valueSetpointVentilation != value)
                                    {
                                        terminal.valueSetpointVentilation = value;
                                        terminal.devices.addSetupActivity("air_ventilation", value);
                                    }

                                    if (terminal.control.timerNoStatus == 0 && !terminal.control.isChange_1 && !Control.isCurrentTime && !Control.isSliderTime
                                            && !Control.isPreheater && Control.stage == 5) {
                                        Control.tempDefined = value;

                                        terminal.slider.setPosition(Control.tempDefined);
                                    }
                                }
                            }
                        }
                    }
                    else if (newProtocol.numParam[time] == 25)
                    {
                        if (!newProtocol.isSetter[time])
                        {
                            if (!newProtocol.isWait[time])
                            {
                                if (!newProtocol.isEmpty[time])
                                {
                                    terminal.eco_mode = (int) newProtocol.param[time];
                                    terminal.devices.addSetupActivity("eco_mode", terminal.eco_mode);
                                }
                            }
                        }
                    }
                    else if (newProtocol.numParam[time] == 26)
                    {
                        if (!newProtocol.isSetter[time])
                        {
                            if (!newProtocol.isWait[time])
                            {
                                if (!newProtocol.isEmpty[time])
                                {
                                    terminal.timers_unlimited = (int) newProtocol.param[time];
                                    // Timer entries 26 to 38 go to addTimersActivity instead of
                                    // addSetupActivity. Each is stored on the terminal under its
                                    // own field and passed on as the int value.
                                    terminal.devices.addTimersActivity("timers_unlimited", (int) newProtocol.param[time]);
                                }
                            }
                        }
                    }
                    else if (newProtocol.numParam[time] == 27)
                    {
                        if (!newProtocol.isSetter[time])
                        {
                            if (!newProtocol.isWait[time])
                            {
                                if (!newProtocol.isEmpty[time])
                                {
                                    terminal.timer1_day = (int) newProtocol.param[time];
                                    // Parameters 27 to 29 are the day fields of timers 1 to 3,
                                    // requested together by state 12 of handler().
                                    terminal.devices.addTimersActivity("timer1_day", (int) newProtocol.param[time]);
                                }
                            }
                        }
                    }
                    else if (newProtocol.numParam[time] == 28)
                    {
                        if (!newProtocol.isSetter[time])
                        {
                            if (!newProtocol.isWait[time])
                            {
                                if (!newProtocol.isEmpty[time])
                                {
                                    terminal.timer2_day = (int) newProtocol.param[time];
                                    terminal.devices.addTimersActivity("timer2_day", (int) newProtocol.param[time]);
                                }
                            }
                        }
                    }
                    else if (newProtocol.numParam[time] == 29)
                    {
                        if (!newProtocol.isSetter[time])
                        {
                            if (!newProtocol.isWait[time])
                            {
                                if (!newProtocol.isEmpty[time])
                                {
                                    terminal.timer3_day = (int) newProtocol.param[time];
                                    terminal.devices.addTimersActivity("timer3_day", (int) newProtocol.param[time]);
                                }
                            }
                        }
                    }
                    else if (newProtocol.numParam[time] == 30)
                    {
                        if (!newProtocol.isSetter[time])
                        {
                            if (!newProtocol.isWait[time])
                            {
                                if (!newProtocol.isEmpty[time])
                                {
                                    terminal.timer1_hour = (int) newProtocol.param[time];
                                    // Parameters 30 to 32 are the hour fields, requested together
                                    // by state 13.
                                    terminal.devices.addTimersActivity("timer1_hour", (int) newProtocol.param[time]);
                                }
                            }
                        }
                    }
                    else if (newProtocol.numParam[time] == 31)
                    {
                        if (!newProtocol.isSetter[time])
                        {
                            if (!newProtocol.isWait[time])
                            {
                                if (!newProtocol.isEmpty[time])
                                {
                                    terminal.timer2_hour = (int) newProtocol.param[time];
                                    terminal.devices.addTimersActivity("timer2_hour", (int) newProtocol.param[time]);
                                }
                            }
                        }
                    }
                    else if (newProtocol.numParam[time] == 32)
                    {
                        if (!newProtocol.isSetter[time])
                        {
                            if (!newProtocol.isWait[time])
                            {
                                if (!newProtocol.isEmpty[time])
                                {
                                    terminal.timer3_hour = (int) newProtocol.param[time];
                                    terminal.devices.addTimersActivity("timer3_hour", (int) newProtocol.param[time]);
                                }
                            }
                        }
                    }
                    else if (newProtocol.numParam[time] == 33)
                    {
                        if (!newProtocol.isSetter[time])
                        {
                            if (!newProtocol.isWait[time])
                            {
                                if (!newProtocol.isEmpty[time])
                                {
                                    terminal.timer1_minute = (int) newProtocol.param[time];
                                    // Parameters 33 to 35 are the minute fields, requested
                                    // together by state 14.
                                    terminal.devices.addTimersActivity("timer1_minute", (int) newProtocol.param[time]);
                                }
                            }
                        }
                    }
                    else if (newProtocol.numParam[time] == 34)
                    {
                        if (!newProtocol.isSetter[time])
                        {
                            if (!newProtocol.isWait[time])
                            {
                                if (!newProtocol.isEmpty[time])
                                {
                                    terminal.timer2_minute = (int) newProtocol.param[time];
                                    terminal.devices.addTimersActivity("timer2_minute", (int) newProtocol.param[time]);
                                }
                            }
                        }
                    }
                    else if (newProtocol.numParam[time] == 35)
                    {
                        if (!newProtocol.isSetter[time])
                        {
                            if (!newProtocol.isWait[time])
                            {
                                if (!newProtocol.isEmpty[time])
                                {
                                    terminal.timer3_minute = (int) newProtocol.param[time];
                                    terminal.devices.addTimersActivity("timer3_minute", (int) newProtocol.param[time]);
                                }
                            }
                        }
                    }
                    else if (newProtocol.numParam[time] == 36)
                    {
                        if (!newProtocol.isSetter[time])
                        {
                            if (!newProtocol.isWait[time])
                            {
                                if (!newProtocol.isEmpty[time])
                                {
                                    terminal.timer1_on = (int) newProtocol.param[time];
                                    // Parameters 36 to 38 are the on/off fields, requested
                                    // together by state 15.
                                    terminal.devices.addTimersActivity("timer1_on", (int) newProtocol.param[time]);
                                }
                            }
                        }
                    }
                    else if (newProtocol.numParam[time] == 37)
                    {
                        if (!newProtocol.isSetter[time])
                        {
                            if (!newProtocol.isWait[time])
                            {
                                if (!newProtocol.isEmpty[time])
                                {
                                    terminal.timer2_on = (int) newProtocol.param[time];
                                    terminal.devices.addTimersActivity("timer2_on", (int) newProtocol.param[time]);
                                }
                            }
                        }
                    }
                    else if (newProtocol.numParam[time] == 38)
                    {
                        if (newProtocol.isSetter[time])
                        {
                            if (!newProtocol.isWait[time])
                            {

                            }
                        }
                        else {
                            if (!newProtocol.isWait[time])
                            {
                                if (!newProtocol.isEmpty[time])
                                {
                                    terminal.timer3_on = (int) newProtocol.param[time];
                                    terminal.devices.addTimersActivity("timer3_on", (int) newProtocol.param[time]);
                                }
                            }
                        }
                    }
                    // version heater
                    else if (newProtocol.numParam[time] == 41)
                    {
                        if (!newProtocol.isSetter[time])
                        {
                            if (!newProtocol.isWait[time])
                            {
                                if (!newProtocol.isEmpty[time])
                                {
                                    // Parameters 41 and 42 each give four big-endian bytes of the
                                    // version: id2 bytes 0 to 3 and 4 to 7.
                                    id2[0] = (byte) (newProtocol.param[time] >> 24 & 0xFF);
                                    id2[1] = (byte) (newProtocol.param[time] >> 16 & 0xFF);
                                    id2[2] = (byte) (newProtocol.param[time] >> 8 & 0xFF);
                                    id2[3] = (byte) (newProtocol.param[time] & 0xFF);

                                    res22b = 1;
                                }
                            }
                        }
                    }
                    else if (newProtocol.numParam[time] == 42)
                    {
                        if (!newProtocol.isSetter[time])
                        {
                            if (!newProtocol.isWait[time])
                            {
                                if (!newProtocol.isEmpty[time])
                                {
                                    id2[4] = (byte) (newProtocol.param[time] >> 24 & 0xFF);
                                    id2[5] = (byte) (newProtocol.param[time] >> 16 & 0xFF);
                                    id2[6] = (byte) (newProtocol.param[time] >> 8 & 0xFF);
                                    id2[7] = (byte) (newProtocol.param[time] & 0xFF);

                                    res22c = 1;
                                }
                            }
                        }
                    }
                    else if (newProtocol.numParam[time] == 43)
                    {
                        if (!newProtocol.isSetter[time])
                        {
                            if (!newProtocol.isWait[time])
                            {
                                if (!newProtocol.isEmpty[time])
                                {
                                    // Only the low 16 bits of parameter 43 are used. id2 byte 9,
                                    // its lowest byte, later chooses the version format: 4 for the
                                    // compact form, 5 or more for dotted bytes.
                                    id2[8] = (byte) (newProtocol.param[time] >> 8 & 0xFF);
                                    id2[9] = (byte) (newProtocol.param[time] & 0xFF);

                                    res22d = 1;
                                }
                            }
                        }
                    }
                    else if (newProtocol.numParam[time] == 57)
                    {
                        if (!newProtocol.isSetter[time])
                        {
                            if (!newProtocol.isWait[time])
                            {
                                if (!newProtocol.isEmpty[time])
                                {
                                    // Parameters 57 and 58 are only logged. The stored assembly
                                    // and serial numbers come from parameters 59 to 61.
                                    int assemblyNumberHeater = (int) newProtocol.param[time];

                                    Log.i("Terminal", "assemblerNumber: " + assemblyNumberHeater);
                                }
                            }
                        }
                    }
                    else if (newProtocol.numParam[time] == 58)
                    {
                        if (!newProtocol.isSetter[time])
                        {
                            if (!newProtocol.isWait[time])
                            {
                                if (!newProtocol.isEmpty[time])
                                {
                                    int serialNumberHeater = (int) newProtocol.param[time];

                                    Log.i("Terminal", "serialNumber: " + serialNumberHeater);
                                }
                            }
                        }
                    }
                    // assembly and serial number
                    else if (newProtocol.numParam[time] == 59)
                    {
                        if (!newProtocol.isSetter[time])
                        {
                            if (!newProtocol.isWait[time])
                            {
                                if (!newProtocol.isEmpty[time])
                                {
                                    // Parameters 59, 60 and 61 fill id1 bytes 0 to 11 big-endian,
                                    // four bytes each. Only bytes 0 to 4 feed the assembly and
                                    // serial numbers below.
                                    id1[0] = (byte) (newProtocol.param[time] >> 24 & 0xFF);
                                    id1[1] = (byte) (newProtocol.param[time] >> 16 & 0xFF);
                                    id1[2] = (byte) (newProtocol.param[time] >> 8 & 0xFF);
                                    id1[3] = (byte) (newProtocol.param[time] & 0xFF);

                                    res1 = 1;
                                }
                            }
                        }
                    }
                    else if (newProtocol.numParam[time] == 60)
                    {
                        if (!newProtocol.isSetter[time])
                        {
                            if (!newProtocol.isWait[time])
                            {
                                if (!newProtocol.isEmpty[time])
                                {
                                    id1[4] = (byte) (newProtocol.param[time] >> 24 & 0xFF);
                                    id1[5] = (byte) (newProtocol.param[time] >> 16 & 0xFF);
                                    id1[6] = (byte) (newProtocol.param[time] >> 8 & 0xFF);
                                    id1[7] = (byte) (newProtocol.param[time] & 0xFF);

                                    res2 = 1;
                                }
                            }
                        }
                    }
                    else if (newProtocol.numParam[time] == 61)
                    {
                        if (!newProtocol.isSetter[time])
                        {
                            if (!newProtocol.isWait[time])
                            {
                                if (!newProtocol.isEmpty[time])
                                {
                                    id1[8] = (byte) (newProtocol.param[time] >> 24 & 0xFF);
                                    id1[9] = (byte) (newProtocol.param[time] >> 16 & 0xFF);
                                    id1[10] = (byte) (newProtocol.param[time] >> 8 & 0xFF);
                                    id1[11] = (byte) (newProtocol.param[time] & 0xFF);

                                    res3 = 1;
                                }
                            }
                        }
                    }
                }
                else if (newProtocol.typeParam[time] == 2)
                {
                    // Type 2 slots mark isReadRam the same way type 1 marks isReadFlash: only
                    // answers that are not waiting, and only within the array length.
                    if (newProtocol.numParam[time] < terminal.isReadRam.length)
                    {
                        // save is read ram
                        if (!newProtocol.isWait[time])
                            terminal.isReadRam[newProtocol.numParam[time]] = true;
                    }

                    if (newProtocol.numParam[time] == 3)   // voltage
                    {
                        if (!newProtocol.isSetter[time])
                        {
                            if (!newProtocol.isWait[time])
                            {
                                if (!newProtocol.isEmpty[time])
                                {
                                    // The device sends tenths of a volt. A raw 124 becomes 12.4
                                    // and is then shown.
                                    terminal.control.voltage = (float) (newProtocol.param[time] / 10.0);
                                    terminal.control.viewVoltage();

                                    Log.i("Terminal", "voltage: " + terminal.control.voltage);
                                }
                            }
                        }
                    }
                    else if (newProtocol.numParam[time] == 5)   // warming up
                    {
                        if (!newProtocol.isSetter[time])
                        {
                            if (!newProtocol.isWait[time])
                            {
                                if (!newProtocol.isEmpty[time])
                                {
                                    // Only the value 1 turns warming up on. Any other value, 2
                                    // included, turns it off. The flag decides whether parameter
                                    // 16 or parameter 17 drives the slider.
                                    Control.isWarmingUp = newProtocol.param[time] == 1;

                                    Log.i("Terminal", "warmingUp: " + -1);
                                }
                            }
                        }
                    }
                    else if (newProtocol.numParam[time] == 6)   // work time
                    {
                        if (!newProtocol.isSetter[time])
                        {
                            if (!newProtocol.isWait[time])
                            {
                                if (!newProtocol.isEmpty[time])
                                {
                                    // Stored before the null check, so the current work time is
                                    // kept even when no control view is attached.
                                    Control.workTimeCurrent = (int) newProtocol.param[time];
                                    if (terminal.control != null)
                                        terminal.control.viewCurrentTime();

                                    Log.i("Terminal", "workTimeCurrent: " + Control.workTimeCurrent);
                                }
                            }
                        }
                    }
                    else if (newProtocol.numParam[time] == 7)   // error status
                    {
                        if (!newProtocol.isSetter[time])
                        {
                            if (!newProtocol.isWait[time])
                            {
                                if (!newProtocol.isEmpty[time])
                                {
                                    int faultCode = (int) newProtocol.param[time];
                                    // The fault view is refreshed and unhidden only when the code
                                    // changes. A repeated code keeps it hidden if the user has
                                    // hidden it.
                                    if (Control.faultCode != faultCode) {
                                        Control.faultCode = faultCode;
                                        terminal.control.isHideFaultCode = false;
                                        terminal.control.viewFaultCode();
                                    }

                                    Log.i("Terminal", "faultCode: " + faultCode);
                                }
                            }
                        }
                    }
                    else if (newProtocol.numParam[time] == 8)   // temp air
                    {
                        if (!newProtocol.isSetter[time])
                        {
                            if (!newProtocol.isWait[time])
                            {
                                if (!newProtocol.isEmpty[time])
                                {
                                    // The (byte) cast keeps the low 8 bits as a signed value, so a
                                    // raw 254 becomes -2 and readings below zero sent as one byte
                                    // come out negative. The panel temperature is set to the same
                                    // value.
                                    Control.tempAir = (byte) (int) newProtocol.param[time];
                                    Control.tempPanel = (byte) (int) newProtocol.param[time];
                                    terminal.control.viewTemperatureFix();

                                    Log.i("Terminal", "tempAir: " + Control.tempAir);
                                }
                            }
                        }
                    }
                    else if (newProtocol.numParam[time] == 9)   // temp liquid
                    {
                        if (!newProtocol.isSetter[time])
                        {
                            if (!newProtocol.isWait[time])
                            {
                                if (!newProtocol.isEmpty[time])
                                {
                                    // Same signed one-byte decoding as the air temperature. A raw
                                    // 250 becomes -6.
                                    Control.tempLiq = (byte) (int) newProtocol.param[time];
                                    terminal.control.viewTemperatureFix();

                                    Log.i("Terminal", "tempLiq: " + Control.tempLiq);
                                }
                            }
                        }
                    }
                    else if (newProtocol.numParam[time] == 10)
                    {
                        if (!newProtocol.isSetter[time])
                        {
                            if (!newProtocol.isWait[time])
                            {
                                if (!newProtocol.isEmpty[time])
                                {
                                    // stage is held on the terminal until a mode value has also
                                    // arrived, possibly in a later packet. The block at the end of
                                    // this method passes both on together and resets them to -1.
                                    terminal.stage = (int) newProtocol.param[time];

                                    Log.i("Terminal", "stage: " + terminal.stage);
                                }
                            }
                        }
                    }
                    else if (newProtocol.numParam[time] == 11)
                    {
                        if (!newProtocol.isSetter[time])
                        {
                            if (!newProtocol.isWait[time])
                            {
                                if (!newProtocol.isEmpty[time])
                                {
                                    // The counterpart of stage. Its -1 reset happens only after
                                    // both values have been passed to control.setStage.
                                    terminal.mode = (int) newProtocol.param[time];

                                    Log.i("Terminal", "mode: " + terminal.mode);
                                }
                            }
                        }
                    }
                    else if (newProtocol.numParam[time] == 12)
                    {
                        if (!newProtocol.isSetter[time])
                        {
                            if (!newProtocol.isWait[time])
                            {
                                if (!newProtocol.isEmpty[time])
                                {
                                    // The baud rate is only logged and not stored.
                                    Log.i("Terminal", "baudrate: " + (int) newProtocol.param[time]);
                                }
                            }
                        }
                    }
                }
                else if (newProtocol.typeParam[time] == 3)
                {
                    // Type 3 slots carry array records: 3 is the graph and 4 the story. Each
                    // record is read from slot 0 of param, time and index, whatever the loop
                    // position.
                    if (newProtocol.numParam[time] == 3)
                    {
                        if (!newProtocol.isSetter[time])
                        {
                            if (!newProtocol.isWait[time])
                            {
                                if (!newProtocol.isEmpty[time])
                                {
                                    // array_parameter
                                    long array_param = newProtocol.param[0];
                                    // array_time
                                    long array_time = newProtocol.time[0];
                                    // array_index
                                    long index = newProtocol.index[0];

                                    // Example log: "Array packet, index=12, point=12,
                                    // unixTime=..." means the record matches the point being asked
                                    // for and will be stored.
                                    Log.i("Protocol2_1", "Array packet, index=" + index + ", point=" +
                                            terminal.indexGraphArray + ", unixTime=" + array_time);

                                    // unixtime > 0
                                    if (array_time > 0
                                            // index == current index
                                            && index == terminal.indexGraphArray) {
                                        // increase current index
                                        terminal.indexGraphArray++;
                                        // The graph read position cycles through 0 to 149, so
                                        // point 149 is followed by a request for point 0.
                                        if (terminal.indexGraphArray >= 150)
                                            terminal.indexGraphArray = 0;

                                        Terminal.GraphList graphList = new Terminal.GraphList();
                                        graphList.unix = array_time;

                                        // voltage
                                        long voltage = array_param >> 16 & 0xFFFF;
                                        // The 32-bit parameter packs the record. Bits 16 to 31 are
                                        // voltage in tenths, bits 8 to 15 are temp1 and bits 0 to
                                        // 7 are temp2. Example 0x007D1914 gives voltage 125 (12.5
                                        // V once divided by ten), temp1 25 and temp2 20.
                                        graphList.voltage = voltage;
                                        // temp1
                                        long temp1 = array_param >> 8 & 0xFF;
                                        graphList.temp1 = temp1;
                                        // temp2
                                        long temp2 = array_param & 0xFF;
                                        graphList.temp2 = temp2;
                                        // write graph
                                        terminal.graphList.add(graphList);

                                        // getRawOffset is the standard offset of the default zone,
                                        // without daylight saving. Subtracting it, for example
                                        // 7,200,000 ms for UTC+2, shifts the stored time by the
                                        // same amount whatever the season.
                                        int timeZone = TimeZone.getDefault().getRawOffset();

                                        // subtract the time zone offset
                                        Date date = new Date(array_time * 1000 - timeZone);

                                        Log.i("Terminal", "Read from adapter Graph array["+ index +"]=" + date.toString() + ":" + voltage + "|" +
                                                temp1 + "|" + temp2);

                                        // The Calendar uses the default zone to split the shifted
                                        // instant into weekday, hour and minute for the chart.
                                        Calendar calendar = Calendar.getInstance();
                                        calendar.setTime(date);

                                        //Sunday is 1, Monday is 2
                                        int week = calendar.get(Calendar.DAY_OF_WEEK) - 2;

                                        // Calendar counts Sunday as 1 and Monday as 2, so
                                        // subtracting 2 and wrapping the negative value gives
                                        // Monday 0 through Sunday 6. Sunday's 1 becomes -1 and
                                        // then 6.
                                        if (week < 0)
                                            week += 7;

                                        // startPointGraph is the write position in the static
                                        // MainActivity.graphArray ring. Each accepted point fills
                                        // one slot and then the position advances.
                                        MainActivity.graphArray[MainActivity.startPointGraph].week = week;

                                        MainActivity.graphArray[MainActivity.startPointGraph].hour = calendar.get(Calendar.HOUR_OF_DAY);

                                        MainActivity.graphArray[MainActivity.startPointGraph].minute = calendar.get(Calendar.MINUTE);
                                        // Voltage is turned from tenths into volts, and only
                                        // temp1, passed through celToFar, goes into the chart
                                        // slot. temp2 is stored only in graphList and preferences.
                                        MainActivity.graphArray[MainActivity.startPointGraph].voltage = (float) (graphList.voltage / 10.0);
                                        MainActivity.graphArray[MainActivity.startPointGraph].temp = (int) MainActivity.celToFar(
                                                graphList.temp1);

                                        // The ring wraps after 5040 slots, so the oldest chart
                                        // points are overwritten. After this the point is also
                                        // saved to the preferences file named after the selected
                                        // device, through the tablet fragment or the phone
                                        // activity as CompatibilityUtil decides.
                                        MainActivity.startPointGraph++;
                                        if (MainActivity.startPointGraph >= 5040)
                                            MainActivity.startPointGraph = 0;

                                        // save graph
                                        if (CompatibilityUtil.isTablet(MyApplication.getAppContext()))
                                            AnalyticsFragment.newProtocolGraphToPreferences(
                                                terminal.activity.getSharedPreferences(terminal.devices.getIdSelectedDevice(), Context.MODE_PRIVATE),
                                                graphList.unix, graphList.voltage, (int) graphList.temp1, (int) graphList.temp2);
                                        else AnalyticsActivity.newProtocolGraphToPreferences(
                                                terminal.activity.getSharedPreferences(terminal.devices.getIdSelectedDevice(), Context.MODE_PRIVATE),
                                                graphList.unix, graphList.voltage, (int) graphList.temp1, (int) graphList.temp2);
                                    }

                                    // unix time == 0 - end of the array
                                    if (array_time == 0)
                                    {
                                        // A record with time 0 ends the graph transfer. Clearing
                                        // the flag stops state 21 of handler() from asking for
                                        // more points.
                                        terminal.isReadGraph = false;
                                        // send to server graph
                                        if (terminal.graphList.size() > 0 && terminal.idHeater != null && terminal.idHeater.length() >= 8) {

                                            Log.i("Terminal", "Mysql, idHeater: " + terminal.idHeater);

                                            // The graph is sent on only when at least one point is
                                            // stored and idHeater has at least eight characters,
                                            // so no upload happens before the serial number has
                                            // set a usable id.
                                            Intent reviewGraph = new Intent("com.calmemex.advers.MainActivity");
                                            reviewGraph.putExtra("review_graph", true);
                                            terminal.activity.sendBroadcast(reviewGraph);

                                            // The upload runs on a new thread and receives the
                                            // same graphList object, not a copy. Points added
                                            // after this call go into the list being uploaded.
                                            new Thread(() -> {
                                                if (terminal.server != null)
                                                    terminal.server.setGraphs(terminal.graphList);
                                            }).start();
                                        }
                                        else if (terminal.idHeater != null) {

                                            // With too short an id only its length is logged and
                                            // nothing is sent.
                                            Log.i("Terminal", "Mysql, idHeater: " + terminal.idHeater.length());
                                        }
                                    }
                                }
                            }
                        }
                    }
                    else if (newProtocol.numParam[time] == 4)
                    {
                        if (!newProtocol.isSetter[time])
                        {
                            if (!newProtocol.isWait[time])
                            {
                                // The story branch decodes from the same slot 0 fields. The time
                                // must be non-zero, not positive as for the graph, and the index
                                // must equal the number of entries already stored.
                                if (!newProtocol.isEmpty[time])
                                {
                                    // array_index
                                    long index = newProtocol.index[0];
                                    // array_time
                                    long time_unix = newProtocol.time[0];
                                    // array_parameter
                                    long suggest = newProtocol.param[0];

                                    // unixtime > 0
                                    if (time_unix != 0 &&
                                            // index == current index
                                            index == terminal.storyList.size()) {

                                        Terminal.StoryList storyList = new Terminal.StoryList();
                                        storyList.unix = time_unix;
                                        // The raw code is kept in storyList. Only the value saved
                                        // to preferences below is folded to one byte.
                                        storyList.code = suggest;
                                        // write story
                                        terminal.storyList.add(storyList);

                                        int timeZone = TimeZone.getDefault().getRawOffset();

                                        // subtract the time zone offset
                                        Date date = new Date(time_unix * 1000 - timeZone);

                                        Calendar calendar = Calendar.getInstance();
                                        calendar.setTime(date);

                                        // Calendar returns the instant it was given, so this is
                                        // time_unix minus the raw offset in seconds. With UTC+2,
                                        // time_unix 1,000,000 becomes 992,800.
                                        long timezone_unix = calendar.getTimeInMillis() / 1000;

                                        // Codes above 255 are folded by adding the second byte to
                                        // the low byte. 0x0305 becomes 5 + 3 = 8. Only those two
                                        // bytes count, so 0x10305 also gives 8.
                                        if (suggest > 255)
                                        {
                                            suggest = (suggest & 0xFF) + ((suggest & 0xFF00) >> 8);
                                        }

                                        // The saved entry goes to the preferences file named by
                                        // the selected device id, through the tablet or phone
                                        // screen helper.
                                        Log.i("Protocol2_1", "TerminalStory idSelectedDevice:" + terminal.devices.getIdSelectedDevice());

                                        // save story
                                        if (CompatibilityUtil.isTablet(MyApplication.getAppContext()))
                                            StoryFragment.newProtocolStoryToPreferences(
                                                terminal.activity.getSharedPreferences(terminal.devices.getIdSelectedDevice(), Context.MODE_PRIVATE),
                                                timezone_unix, (int) suggest);
                                        else StoryActivity.newProtocolStoryToPreferences(
                                                terminal.activity.getSharedPreferences(terminal.devices.getIdSelectedDevice(), Context.MODE_PRIVATE),
                                                timezone_unix, (int) suggest);
                                    }

                                    // unix time == 0 - end of the array
                                    if (time_unix == 0)
                                    {
                                        // reset array
                                        terminal.isReadStory = false;
                                        // send to server story
                                        if (terminal.storyList.size() > 0 && terminal.idHeater != null && terminal.idHeater.length() >= 8) {

                                            // As with the graph, the story is uploaded only with
                                            // at least one entry and an idHeater of eight or more
                                            // characters, on a new thread that receives the same
                                            // list.
                                            Log.i("Terminal", "Mysql, idHeater: " + terminal.idHeater);

                                            new Thread(() -> {
                                                if (terminal.server != null)
                                                    terminal.server.setStory(terminal.storyList);
                                            }).start();
                                        }
                                        else if (terminal != null && terminal.idHeater != null) {

                                            Log.i("Terminal", "Mysql, idHeater: " + terminal.idHeater.length());
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                else if (newProtocol.typeParam[time] == 4)
                {
                    // save is read command
                    if (newProtocol.numParam[time] < terminal.isReadCommand.length)
                    {
                        // A type 4 answer that is not waiting clears the matching isReadCommand
                        // entry. The flag therefore means a command still waits for
                        // acknowledgment, the opposite sense of isReadFlash.
                        if (!newProtocol.isWait[time]) {
                            terminal.isReadCommand[newProtocol.numParam[time]] = false;

                            Log.i("Protocol2_1", "send command is ok: " + newProtocol.numParam[time]);
                        }
                    }
                    // Only the set answer with data to command 7 ends a settings write. It clears
                    // isWriteSetup and its retry counter and shows a confirmation.
                    if (newProtocol.numParam[time] == 7)
                    {
                        if (newProtocol.isSetter[time])
                        {
                            if (!newProtocol.isWait[time])
                            {
                                if (!newProtocol.isEmpty[time])
                                {
                                    // save is write setup
                                    terminal.isWriteSetup = false;
                                    terminal.counterWriteSetup = 0;

                                    Log.i("Terminal", "isWriteSetup isOk");
                                    // The toast is posted through runOnUiThread so it is shown on
                                    // the main thread, whichever thread is calling read().
                                    terminal.activity.runOnUiThread(() ->
                                        Toast.makeText(terminal.activity, R.string.toast_settings_saved, Toast.LENGTH_SHORT).show());
                                }
                            }
                        }
                    }
                }
                else if (newProtocol.typeParam[time] == 5)
                {
                    // Each set bit i in the flags-1 answer asks for setup entry i + 1, in triples.
                    // Example bits 0, 1 and 3 (value 11) give getSetup(1, 2, 4). Five set bits
                    // give one full triple and then a pair padded with 0.
                    if (newProtocol.numParam[time] == 1)
                    {
                        if (!newProtocol.isSetter[time])
                        {
                            if (!newProtocol.isWait[time])
                            {
                                if (!newProtocol.isEmpty[time])
                                {
                                    // request the flagged setup parameters by three
                                    int[] indexes = {0, 0, 0};
                                    // count can never pass 3, because the triple is sent and the
                                    // slots cleared as soon as the third index is filled.
                                    int count = 0;
                                    for (int bit_i=0; bit_i<32; bit_i++) {

                                        long mask = 1 << bit_i;
                                        if ((newProtocol.param[time] & mask) == mask) {

                                            indexes[count] = bit_i + 1;
                                            count++;
                                            if (count >= 3) {
                                                terminal.getSetup(indexes[0], indexes[1], indexes[2]);
                                                indexes[0] = 0;
                                                indexes[1] = 0;
                                                indexes[2] = 0;
                                                count = 0;
                                            }
                                        }
                                    }
                                    // The leftover one or two indexes are sent with their unused
                                    // slots still 0 from the last reset.
                                    if (count > 0)
                                        terminal.getSetup(indexes[0], indexes[1], indexes[2]);

                                    Log.i("Terminal", "flags 1: " + newProtocol.param[time]);
                                }
                            }
                        }
                    }
                    else if (newProtocol.numParam[time] == 2)
                    {
                        // Same triple grouping as flags 1, shifted by 32, so bit 0 here means
                        // setup entry 33.
                        if (!newProtocol.isSetter[time])
                        {
                            if (!newProtocol.isWait[time])
                            {
                                if (!newProtocol.isEmpty[time])
                                {
                                    // request the flagged setup parameters 33..64 by three
                                    int[] indexes = {0, 0, 0};
                                    int count = 0;
                                    for (int bit_i=0; bit_i<32; bit_i++) {

                                        long mask = 1 << bit_i;
                                        if ((newProtocol.param[time] & mask) == mask) {

                                            indexes[count] = bit_i + 1 + 32;
                                            count++;
                                            if (count >= 3) {
                                                terminal.getSetup(indexes[0], indexes[1], indexes[2]);
                                                indexes[0] = 0;
                                                indexes[1] = 0;
                                                indexes[2] = 0;
                                                count = 0;
                                            }
                                        }
                                    }
                                    if (count > 0)
                                        terminal.getSetup(indexes[0], indexes[1], indexes[2]);

                                    Log.i("Terminal", "flags 2: " + newProtocol.param[time]);
                                }
                            }
                        }
                    }
                    else if (newProtocol.numParam[time] == 7)
                    {
                        if (!newProtocol.isSetter[time])
                        {
                            if (!newProtocol.isWait[time])
                            {
                                if (!newProtocol.isEmpty[time])
                                {
                                    // Flags 7 are not grouped: every set bit i triggers its own
                                    // getParameter(i + 1) call. Value 6, with bits 1 and 2 set,
                                    // asks for parameters 2 and 3.
                                    for (int bit_i=0; bit_i<32; bit_i++)
                                        if ((newProtocol.param[time] & (1 << bit_i)) == (1 << bit_i))
                                            terminal.getParameter(bit_i + 1);

                                    Log.i("Terminal", "flags 7: " + newProtocol.param[time]);
                                }
                            }
                        }
                    }
                    else if (newProtocol.numParam[time] == 12)
                    {
                        if (!newProtocol.isSetter[time])
                        {
                            if (!newProtocol.isWait[time])
                            {
                                if (!newProtocol.isEmpty[time])
                                {
                                    // Value 4 asks for the graph and 8 for the story. Both bits
                                    // (12) turn on both. These branches only ever set the flags;
                                    // clearing happens when an array ends with time 0.
                                    if ((newProtocol.param[time] & 12) == 12)
                                    {
                                        terminal.isReadGraph = true;
                                        terminal.isReadStory = true;
                                    }
                                    else if ((newProtocol.param[time] & 4) == 4)
                                    {
                                        terminal.isReadGraph = true;
                                    }
                                    else if ((newProtocol.param[time] & 8) == 8)
                                    {
                                        terminal.isReadStory = true;
                                    }

                                    Log.i("Terminal", "flags 12: " + newProtocol.param[time]);
                                }
                            }
                        }
                    }
                }
                else if (newProtocol.typeParam[time] == 6) {

                    // Type 6 replies are read as a byte sequence in param. The length check of 15
                    // comes first because indexes up to 14 are used.
                    if(newProtocol.param.length >= 15) {

                        // reserve1
                        long reserve1 = newProtocol.param[1];
                        // com_code
                        long com_code = newProtocol.param[2];

                        // Only the answer code 170 is handled, and only type S within it. Any
                        // other code or type is ignored without logging.
                        if (com_code == 170) {
                            // type_variable
                            String type_variable = "" + (char) newProtocol.param[3];

                            if (type_variable.equals("S")) {
                                // name_variable
                                String name_variable = "" + (char) newProtocol.param[4];
                                name_variable += (char) newProtocol.param[5];
                                // The three characters after the type make up the variable name,
                                // so the broadcast name has four characters, S included.
                                name_variable += (char) newProtocol.param[6];
                                // 32 bit for variable value
                                long variable = newProtocol.param[11] + (newProtocol.param[12] << 8)
                                        + (newProtocol.param[13] << 16 )+ (newProtocol.param[14] << 24);

                                // The value is little-endian over param 11 to 14. Bytes 0x10,
                                // 0x27, 0x00, 0x00 give 10000.
                                Log.i("Terminal", "Answer: type=" + type_variable + ", name=" + name_variable +
                                        ", val=" + variable);

                                // The value goes to the debug screen as a broadcast with
                                // read_debug set, debug_name holding type plus name, and debug_val
                                // holding the long value.
                                if (terminal != null && terminal.activity != null) {

                                    Intent showCode = new Intent("com.calmemex.advers.DebugActivity");
                                    showCode.putExtra("read_debug", true);
                                    showCode.putExtra("debug_name", type_variable + name_variable);
                                    showCode.putExtra("debug_val", variable);
                                    terminal.activity.sendBroadcast(showCode);
                                }
                            }
                        }
                    }
                }
            }

            /////////////////////////
            /////////////////////////
            /////////////////////////

            if (terminal.mBleAccept != 1)
            {
                // Key outcome, checked only while the key is not yet accepted. Both halves set
                // with data (1 and 1) accept the device: the key in device_ID bytes 8 to 15 is
                // saved and the device is stored as no longer new, and state 2 begins at once.
                if (res11 == 1 && res22a == 1)
                {
                    terminal.mBleAccept = 1;
                    terminal.counterTrans = 10;
                    terminal.modeConnect = 2;

                    // The eight key bytes are copied out as ints from device_ID positions 8 to 15
                    // before saving.
                    int[] idDevice = new int[8];
                    for (int i=0; i<8; i++)
                        idDevice[i] = terminal.device_ID[i + 8];
                    terminal.devices.saveKeyDevice(idDevice);

                    // The drawer entry is changed only when listDrawerPosition points inside the
                    // list, so a position of -1 or a stale one is skipped.
                    if (terminal.devices.listDrawerPosition >= 0 &&
                            terminal.devices.listDrawerPosition < terminal.devices.listDrawer.size())
                        terminal.devices.listDrawer.get(terminal.devices.listDrawerPosition).isNewDevice = false;

                    terminal.devices.saveNewDevice();

                    Log.i("Terminal", "save device...");
                }
                else if (res11 != 0 && res22a != 0)
                {
                    // Neither half is 0 here, but each may be -1 because it was missing from this
                    // packet. Only a full read-back with 2 and 2 sends the connection back to
                    // state 0. A mix such as 2 and -1 changes nothing.
                    if (res11 == 2 && res22a == 2)
                    {
                        terminal.devices.setTextNameDeviceOnline();

                        terminal.mBleAccept = 0;
                        terminal.counterTrans = 10;
						terminal.modeConnect = 0;

                        Log.i("Terminal", "modeConnect: " + terminal.modeConnect);
					}
                }
                else {
                    // At least one half came back as 0, whether waiting, empty or refused. The
                    // device is marked as online but waiting, and handler() retries with getKey
                    // from state 1.
                    terminal.devices.setTextNameDeviceOnlineWait();
                    terminal.mBleAccept = 0;
                    terminal.counterTrans = 10;
					terminal.modeConnect = 1;

                    Log.i("Terminal", "modeConnect: " + terminal.modeConnect);
                }
            }

            // All three version parts must come in one packet. Then the device counts as accepted,
            // and handler() reads parameters in state 3 on its next call.
            if (res22b == 1 && res22c == 1 && res22d == 1)
            {
                terminal.mBleAccept = 1;
                terminal.counterTrans = 10;
                terminal.modeConnect = 3;

                String versionDevice = "";
                if (id2[9] >= 5)
                {
                    versionDevice += Integer.toString(id2[0] & 0xFF) + ".";
                    versionDevice += Integer.toString(id2[1] & 0xFF) + ".";
                    versionDevice += Integer.toString(id2[2] & 0xFF) + ".";
                    versionDevice += Integer.toString(id2[3] & 0xFF) + ".";
                    versionDevice += Integer.toString(id2[4] & 0xFF);
                    if (id2[9] >= 8)
                    {
                        versionDevice += "(";
                        versionDevice += Integer.toString(id2[5] & 0xFF) + ".";
                        versionDevice += Integer.toString(id2[6] & 0xFF) + ".";
                        versionDevice += Integer.toString(id2[7] & 0xFF) + ".";
                        versionDevice += Integer.toString(id2[8] & 0xFF);
                        versionDevice += ")";
                    }
                }
                else if (id2[9] == 4)
                {
                    // Compact form. The first two bytes form one 16-bit number, then a dot, then
                    // byte 2 without its top bit, that top bit as one digit, and byte 3, with no
                    // separators. Example {0x01, 0x02, 0x85, 0x07} gives 258, 5, 1 and 7, which is
                    // "258.517".
                    int version = (id2[1] & 0xFF) + (id2[0] & 0xFF) * 0x100;
                    versionDevice += Integer.toString(version) + ".";
                    versionDevice += Integer.toString(id2[2] & 0x7F);

                    int type = id2[2] >> 7 & 0x01;
                    versionDevice += Integer.toString(type);

                    versionDevice += Integer.toString(id2[3] & 0xFF);
                }

                // Strings of four characters or fewer, including the empty one, are rejected, so
                // deviceType and the preheater setting stay as they were.
                if (versionDevice.length() > 4)
                {
                    terminal.versionPanel = versionDevice;

                    // define deviceType by version
                    terminal.deviceType = terminal.devices.versionToTypeDevice(versionDevice);

                    // Type 0 has no preheater, and types 1 and 2 have one. Any other type leaves
                    // Control.isPreheater as it was.
                    if (terminal.deviceType == 0)
                        Control.isPreheater = false;
                    else if (terminal.deviceType == 1)
                        Control.isPreheater = true;
                    else if (terminal.deviceType == 2)
                        Control.isPreheater = true;

                    if (terminal.control != null)
                        terminal.control.setViewPreheater(Control.isPreheater);

                    // The layout for the device type is applied through the control reachable from
                    // devices.terminal. Each link is checked for null because it may not exist yet
                    // during connection.
                    if (terminal.devices != null && terminal.devices.terminal != null &&
                            terminal.devices.terminal.control != null)
                        terminal.devices.terminal.control.viewAsTypeDevice(terminal.deviceType);

                    Log.i("Terminal", "versionHeater: " + versionDevice);
                    Log.i("Terminal", "deviceType: " + terminal.deviceType);

                    // save version heater
                    terminal.devices.addSetupActivity("version_heater", versionDevice);

                    // Control.typeDevice is set even when the type is not one of the three handled
                    // above.
                    Control.typeDevice = terminal.deviceType;
                    // define 14tc-10 Mosfet
                    if (id2[0] == 0x0a && id2[2] == 0x0f && (id2[4] & 0xFF) == 0xff)
                    {
                        // The two Mosfet flags are set from fixed version bytes: byte 0 is 0x0a,
                        // byte 2 is 0x0f or 0x10, and byte 4 is 0xff unsigned. At most one of them
                        // is true after this block.
                        Control.is14Tc10Mosfet = true;
                        Control.is14TcMiniMosfet = false;
                    }
                    // define 14tc-Mini Mosfet
                    else if (id2[0] == 0x0a && id2[2] == 0x10 && (id2[4] & 0xFF) == 0xff)
                    {
                        Control.is14Tc10Mosfet = false;
                        Control.is14TcMiniMosfet = true;
                    }
                    else {
                        Control.is14Tc10Mosfet = false;
                        Control.is14TcMiniMosfet = false;
                    }
                }
                else Log.i("Terminal", "versionHeater is empty, length: " + id2[9]);
            }

            // id1 is local, so all three serial parts must arrive in the same packet, as state 18
            // of handler() asks for them together.
            if (res1 == 1 && res2 == 1 && res3 == 1)
            {
                // Unsigned sum of bytes 0 and 1; when it is zero the identity is left as it was.
                // Only id1 bytes 0..4 are used. Assembly is the unsigned 16 bits of bytes 0..1 and
                // serial the 24 bits of bytes 2..4. Example {0x01, 0x02, 0x00, 0x30, 0x39} gives
                // assembly 258 and serial 12345.
                int assemblyNumberSerial = ((id1[0] & 0xFF) + (id1[1] & 0xFF));
                // if assembly and serial number is correct
                if (assemblyNumberSerial != 0)
                {
                    //assembly
                    terminal.assemblyNumberHeater = ((id1[0] & 0xFF) << 8) + (id1[1] & 0xFF);
                    //serial
                    terminal.serialNumberHeater = ((id1[2] & 0xFF) << 16) + ((id1[3] & 0xFF) << 8)
                            + (id1[4] & 0xFF);

                    Log.i("Terminal", "assembly: " + terminal.assemblyNumberHeater);
                    Log.i("Terminal", "serial: " + terminal.serialNumberHeater);

                    // An assembly number of 0xffff reuses the heaterId already stored in the
                    // selected drawer entry, and "123456" is used when that is null or empty. With
                    // no valid drawer position, idHeater is left unchanged.
                    if (terminal.assemblyNumberHeater == 0xffff || terminal.assemblyNumberHeater == 0) {
						if (terminal.devices != null && terminal.devices.listDrawerPosition >= 0 &&
                                terminal.devices.listDrawerPosition < terminal.devices.listDrawer.size()) {

                            terminal.idHeater = terminal.devices.listDrawer.get(terminal.devices.listDrawerPosition).heaterId;
                            if (terminal.idHeater == null)
                                terminal.idHeater = "123456";
                            else if (terminal.idHeater.isEmpty())
                                terminal.idHeater = "123456";
                        }
                    }
                    else {
                        // %07d pads the serial to at least seven digits but does not cut longer
                        // ones. A 24-bit serial can have eight digits, which makes the id longer.
                        String serialNumber7 = String.format("%07d", terminal.serialNumberHeater);
                        terminal.idHeater = terminal.assemblyNumberHeater + serialNumber7;
                        // Leading zeros are prepended up to 11 characters. Example: assembly 258
                        // with serial 12345 gives "2580012345" (10 characters), and one zero makes
                        // "02580012345".
                        if (terminal.idHeater.length() < 11) {
                            while (terminal.idHeater.length() < 11)
                                terminal.idHeater = "0" + terminal.idHeater;
                        }
                    }

                    Log.i("Protocol2_1", "idHeater: " + terminal.idHeater);

                    // The id is saved as a setting every time. The drawer entry is rewritten and
                    // saved only when its heaterId differs, and Objects.equals handles a null
                    // stored id.
                    if (terminal.devices != null) {

                        terminal.devices.addSetupActivity("id_device", terminal.idHeater);

                        if (terminal.devices.listDrawerPosition >= 0 &&
                                terminal.devices.listDrawerPosition < terminal.devices.listDrawer.size()) {
                            // save id_device
                            if (!Objects.equals(terminal.devices.listDrawer.get(terminal.devices.listDrawerPosition).heaterId, terminal.idHeater)) {

                                Log.i("Protocol2_1", "Mysql get story and graph: " +
                                        terminal.devices.listDrawer.get(terminal.devices.listDrawerPosition).heaterId);

                                // Updating the entry and then calling saveHeaterIdDevice makes the
                                // new id persist for this device.
                                terminal.devices.listDrawer.get(terminal.devices.listDrawerPosition).heaterId = terminal.idHeater;
                                terminal.devices.saveHeaterIdDevice();
                            }
                        }
                    }
                }
            }

            // check correct data for setting status
            if (terminal.stage != -1 && terminal.mode != -1) {
                // save status
                terminal.control.setStage(terminal.stage, terminal.mode);

                // Runs only once both stage and mode have arrived, from this packet or earlier
                // ones. control.setStage gets them together, so it never sees one new value paired
                // with an old one.
                Log.i("Terminal", "setStageMode: " + terminal.stage + ", " + terminal.mode);

                // The reset to -1 makes the next pair wait again until both halves are present.
                terminal.stage = -1;
                terminal.mode = -1;
            }
        }
        else Log.e("Terminal", "Incorrect protocol...");
    }
}
