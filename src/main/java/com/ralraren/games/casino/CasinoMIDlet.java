/*
 * Drives the game's startup and persistence. loadResources builds six bitmap fonts and four
 * screens, then restores the wallet balance and three option flags from record stores, setting
 * ready only if every step succeeds. handleCommand maps command 0 to the main menu, 1 to stopping
 * the engine, and 3 to saving options and wallet once ready is set. Every method that changes
 * balance also refreshes balanceText. The four persistence methods share one five-byte buffer and
 * one pair of byte streams, so they are synchronized.
 */
package com.ralraren.games.casino;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

import unnamed.SlotMachineScreen;
import unnamed.VideoPokerScreen;
import unnamed.Config;
import unnamed.BitmapFont;
import unnamed.BlackjackScreen;
import unnamed.MainMenuScreen;
import unnamed.Engine;
import unnamed.GameMIDlet;
import unnamed.LoadingState;
import unnamed.GlyphSheet;
import unnamed.BaseScreen;

public final class CasinoMIDlet extends GameMIDlet{

	/**
	 * Fixed length of recordBuffer: five bytes hold either a four-byte int balance or three
	 * one-byte booleans.
	 */
	private int recordSize;
	/**
	 * Staging array shared by every save and load method; each load refills it in place before
	 * reading.
	 */
	private byte[] recordBuffer;	
	private ByteArrayOutputStream recordOut;
	private DataOutputStream recordDataOut;
	private ByteArrayInputStream recordIn;
	private DataInputStream recordDataIn;
	private int balance;
	/**
	 * Decimal form of balance, refreshed whenever balance changes so callers need not rebuild it.
	 */
	private String balanceText;
	public boolean soundOn = true;
	public boolean animationOn = true;
	public boolean popupsOn = false;
	public BlackjackScreen blackjackScreen;
	public SlotMachineScreen slotMachineScreen;
	public VideoPokerScreen videoPokerScreen;
	public BaseScreen mainMenuScreen;	
	public BitmapFont fontLarge, fontNumber, fontGray, fontMoneyYellow, fontMoneyGray, fontSmall;		
	/**
	 * Set only after loadResources finishes without an exception; command 3 skips saving until
	 * then, so unloaded defaults are not written over stored data.
	 */
	public boolean ready = false;
	public boolean exitRequested = false;
	
	public CasinoMIDlet(){
		super(Config.DEFAULT);
		recordSize = 5;			
		recordBuffer = new byte[recordSize];
		recordOut = new ByteArrayOutputStream();
		recordDataOut = new DataOutputStream(recordOut);	
		// The input stream wraps recordBuffer itself, so rewinding it after a refill reads the new
		// bytes.
		recordIn = new ByteArrayInputStream(recordBuffer);
		recordDataIn = new DataInputStream(recordIn);
		super.selectKeyCode = -5;
	}	

	protected void loadResources(LoadingState loading){	
		try{
			loading.progress = 20;

			// CARGA FUENTES
			fontMoneyYellow = new BitmapFont(new GlyphSheet(GameMIDlet.loadImage("moneyyellow.png"), GameMIDlet.loadData("moneyyellow.bmm")), GameMIDlet.loadData("moneyyellow.fnt"));
			fontMoneyGray = new BitmapFont(new GlyphSheet(GameMIDlet.loadImage("moneygray.png"), GameMIDlet.loadData("moneygray.bmm")), GameMIDlet.loadData("moneygray.fnt"));
			fontSmall = new BitmapFont(new GlyphSheet(GameMIDlet.loadImage("LoRes12B.png"), GameMIDlet.loadData("LoRes12B.bmm")), GameMIDlet.loadData("LoRes12B.fnt"));
			loading.progress = 30;
			fontLarge = new BitmapFont(new GlyphSheet(GameMIDlet.loadImage("LoResTwelve10B.png"), GameMIDlet.loadData("LoResTwelve10B.bmm")), GameMIDlet.loadData("LoResTwelve10B.fnt"));
			fontGray = new BitmapFont(new GlyphSheet(GameMIDlet.loadImage("LoResTwelve10Bgray.png"), GameMIDlet.loadData("LoResTwelve10Bgray.bmm")), GameMIDlet.loadData("LoResTwelve10Bgray.fnt"));
			fontNumber = new BitmapFont(new GlyphSheet(GameMIDlet.loadImage("number8a.png"), GameMIDlet.loadData("number8a.bmm")), GameMIDlet.loadData("number8a.fnt"));
			loading.progress = 40;

			// ASIGNA LA FUENTE A LOS IDS DEL SISTEMA
			setFont(3, fontLarge);
			setFont(4, fontNumber);
			setFont(6, fontMoneyYellow);
			loading.progress = 60;

			mainMenuScreen = new MainMenuScreen(this);
			blackjackScreen = new BlackjackScreen(this);
			slotMachineScreen = new SlotMachineScreen(this);
			videoPokerScreen = new VideoPokerScreen(this);
			loading.progress = 80;

			// Restores balance and flags; each falls back to defaults when its store does not
			// exist.
			loadWallet();
			loadOptions();
			loading.progress = 100;
			ready = true;
		}catch(Exception e){
			// Any failure is only printed; ready stays false and fields after the failing step
			// stay unset.
			e.printStackTrace();
		}
	}

	protected void handleCommand(int command){
		switch(command){
		case 0:
			showScreen(mainMenuScreen);			
		break;
		case 1:
			// Stops the shared engine instance and records that exit was asked for.
			Engine.instance.stop();
			exitRequested = true;
		break;
		case 3:
			if(ready){
				saveOptions();
				saveWallet();
			}
		break;
		}
	}

	public void paint(Graphics g)
	{	
	}

	public void setFont(int id, BitmapFont font){
		// Ids without a case, such as 0 or 9, leave every font unchanged.
		switch(id){
			case 3:
				fontLarge = font;
			break;
			case 4:
				fontNumber = font;
			break;		
			case 5:
				fontGray = font;
			break;
			case 6:
				fontMoneyYellow = font;
			break;
			case 7:
				fontMoneyGray = font;
			break;
			case 8:
				fontSmall = font;
			break;
		}
	}

	public void resetBalance(){
		// Starting balance, also used whenever no wallet record can be read.
		balance = 5000;
		balanceText = String.valueOf(balance);
	}

	public int getBalance(){
		return balance;
	}

	public String getBalanceText(){
		return balanceText;
	}

	public void addBalance(int n){
		balance += n;
		balanceText = String.valueOf(balance);
	}

	public void subtractBalance(int n){
		// No check against the current balance is made here, so the result can go below zero.
		balance -= n;
		balanceText = String.valueOf(balance);
	}

	public synchronized void saveWallet(){
		try{
			RecordStore recordStore = RecordStore.openRecordStore("HRC_Wallet", true);
			// Clears earlier output so the stream holds only this write; for a balance of 5000,
			// writeInt yields the bytes 0, 0, 19, -120.
			recordOut.reset();
            recordDataOut.writeInt(getBalance());
            recordDataOut.flush();
            byte[] record = recordOut.toByteArray();
            int recordLength = record.length;
            // copy into the fixed-size buffer, padding unused bytes with -1
            for(int i = 0; i < recordSize; i++){
				if(i < recordLength){
					recordBuffer[i] = record[i];
				}else{
					recordBuffer[i] = -1;
				}
			}
            // Only recordLength bytes are stored, so the -1 padding never reaches the store. An
            // empty store gets a first record; otherwise the record with the highest issued id is
            // deleted and a new one added, so the last-added record carries the current value.
            if(recordStore.getNumRecords() < 1){
				recordStore.addRecord(recordBuffer, 0, recordLength);
			}else{
				recordStore.deleteRecord(recordStore.getNextRecordID()-1);
				recordStore.addRecord(recordBuffer, 0, recordLength);
			}
			recordStore.closeRecordStore();
            recordStore = null;
		}catch(Exception e){
		}
	}

	public synchronized void loadWallet(){
		RecordStore recordStore = null;
		try{
			recordStore = RecordStore.openRecordStore("HRC_Wallet", false);

			// Reads the record with the highest issued id, which is the one saveWallet added last.
			byte[] record = recordStore.getRecord(recordStore.getNextRecordID()-1);
			int recordLength = record.length;			
			for(int i = 0; i < recordSize; i++){
				if(i < recordLength){
					recordBuffer[i] = record[i];
				}else{
					recordBuffer[i] = -1;
				}
			}

			// Rewinds to the start of recordBuffer so readInt takes bytes 0 to 3 of the fresh
			// data.
			recordIn.reset();

	        balance = recordDataIn.readInt();

			recordStore.closeRecordStore();
            recordStore = null;
		}catch(RecordStoreNotFoundException e){
			// The store was never opened on this path, so nothing needs closing.
			resetBalance();
		}catch(Exception e){
			// Any other failure resets the balance to 5000 and closes the store if it was opened.
			resetBalance();
			closeRecordStore(recordStore);
		}
		// Recomputed on every path so the text matches whichever balance was loaded or reset.
		balanceText = String.valueOf(balance);
	}
	
	public synchronized void saveOptions(){
		try{
			RecordStore recordStore = RecordStore.openRecordStore("HRC_OPTIONS", true);
			recordOut.reset();
            // The order sound, popups, animation must match loadOptions; with the default flags
            // the bytes are 1, 0, 1, leaving two padding bytes.
            recordDataOut.writeBoolean(soundOn);
			recordDataOut.writeBoolean(popupsOn);
			recordDataOut.writeBoolean(animationOn);
            recordDataOut.flush();
            byte[] record = recordOut.toByteArray();
            int recordLength = record.length;
            for(int i = 0; i < recordSize; i++){
				if(i < recordLength){
					recordBuffer[i] = record[i];
				}else{
					recordBuffer[i] = -1;
				}
			}
            if(recordStore.getNumRecords() < 1){
				recordStore.addRecord(recordBuffer, 0, recordLength);
			}else{
				recordStore.deleteRecord(recordStore.getNextRecordID()-1);
				recordStore.addRecord(recordBuffer, 0, recordLength);
			}
			recordStore.closeRecordStore();
            recordStore = null;
		}catch(Exception e){
		}
	}

	public synchronized void loadOptions(){
		RecordStore recordStore = null;
		try{
			recordStore = RecordStore.openRecordStore("HRC_OPTIONS", false);

			byte[] record = recordStore.getRecord(recordStore.getNextRecordID()-1);
			int recordLength = record.length;			
			for(int i = 0; i < recordSize; i++){
				if(i < recordLength){
					recordBuffer[i] = record[i];
				}else{
					recordBuffer[i] = -1;
				}
			}

			recordIn.reset();
			soundOn = recordDataIn.readBoolean();
			popupsOn = recordDataIn.readBoolean();
			animationOn = recordDataIn.readBoolean();

			recordStore.closeRecordStore();
            recordStore = null;
		}catch(RecordStoreNotFoundException e){
			// No options store yet: restores the same defaults as the field initializers.
			soundOn = true;
			popupsOn = false;		
			animationOn = true;
		}catch(Exception e){
			// On other failures the flags keep any values already read, and the store is closed.
			closeRecordStore(recordStore);
		}		
	}

	private void closeRecordStore(RecordStore recordStore){
		// Errors while closing are swallowed so the caller's fallback path is not interrupted.
		try{
			if(recordStore != null){
				recordStore.closeRecordStore();
			}
		}catch(Exception e){
		}
	}

}
