/*
 * Keeps integer scores in a record store, one four-byte int per record, slot id mapped to record
 * id+1. clearScores or writeScores appends records, which writeScore later overwrites and
 * readScore reads. Each method swallows failures, so a failed read yields 0.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public class ScoreStore {
    RecordStore store = null;
    String storeName = "GAMESCORE";

    public ScoreStore() {
        open();
    }

    public void open() {
        try {
            // The true flag creates the store when absent; if opening fails, store stays null.
            store = RecordStore.openRecordStore(storeName, true);
        } catch (Exception ex) {
        }
    }

    public void clearScores() {
        // A single slot, which becomes record 1 in a new store.
        int[] scores = new int[1];
        for (int i = 0; i < scores.length; i++) {
            scores[i] = 0;
        }
        writeScores(scores);
    }

    public void writeScores(int[] scores) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream dout = new DataOutputStream(out);
            
            for (int i = 0; i < scores.length; i++) {
                dout.writeInt(scores[i]);
                dout.flush();
                byte[] data = out.toByteArray();
                // addRecord appends, so repeated calls add records rather than replacing earlier
                // ones.
                store.addRecord(data, 0, data.length);
                // Reset keeps the next record to only its own four bytes.
                out.reset();
                System.out.println("Inittttttttttt");
            }
            out.close();
            dout.close();
            System.out.println("Inittttttttttt");
          
        } catch (Exception ex) {
        }
    }

    public int readScore(int id) {
        int score = 0;
        try{
            // getRecord fills this buffer, which the input stream already wraps, so readInt reads
            // the record's first four bytes.
            byte[] data = new byte[50];
            ByteArrayInputStream byteIn = new ByteArrayInputStream(data);
            DataInputStream dataIn = new DataInputStream(byteIn);
            // record store ids start at 1
            store.getRecord(id+1, data, 0);
            score = dataIn.readInt();
            byteIn.reset();
            byteIn.close();
            dataIn.close();
            System.out.println("In Read============%%%!!!!!!!!     " + data);
        }catch(Exception ex){
        }
        return score;
    }

    public void writeScore(int score, int id) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream dout = new DataOutputStream(out);
             dout.writeInt(score);
                dout.flush();
                byte[] data = out.toByteArray();
               // setRecord replaces an existing record, so slot id needs one added earlier, as
               // clearScores does for slot 0.
               store.setRecord(id+1, data, 0, data.length);
                out.reset();
                out.close();
                dout.close();
                System.out.println("#############            " + score
                        + "$$$$$$$$$$$$$$     " + id);
        } catch (Exception ex) {
        }
    }
}
