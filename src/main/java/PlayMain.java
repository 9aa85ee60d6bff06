/**
 * Plays queued URLs one at a time on a worker thread. Slots in Queue set to 1 are pending. addfile
 * fills the next free slot after Counter, and getfile scans from Counter for a pending slot. run
 * plays that slot, clears it, and busy-waits until pl.thread is null, repeating until no slot is
 * pending; it then sets th to null, or starts a fresh thread if a slot is pending again. Both
 * addfile and getfile do nothing when max is 1 or less.
 */
public class PlayMain implements Runnable
{
   String Urls[];
   int Counter;
   int Queue[];
  
  volatile Thread th;
  play pl=new play();

  public PlayMain(int max){
    Counter=0;

    Urls=new String[max];
    Queue=new int[max];
    int i;
    for(i=0;i<max;i++){Queue[i]=0;Urls[i]="";}
    th=new Thread(this);
    th.setName("PlayerMain");
    th.start();

  }
  public void stop(){th=null;}

  public void run(){
    do{  //--possible multiple runs
      if(getfile()){
        pl.start(Urls[Counter]);
        Queue[Counter]=0;
        while(pl.thread!=null){}  //--wait for completion
      }
    }while(!checkFin());
    synchronized(this){
      if(checkFin()) stop();
      else{
        th=new Thread(this);
        th.setName("PlayerMain");
        th.start();
      }
    }
	}

  //--this function places new file to be played in queue
  public synchronized void addfile(String U){
    if(Queue.length<=1)return;
    int i=(Counter+1)%Queue.length;
    while(i!=Counter){
      if(i>=Queue.length) i=0;
      else
      if(Queue[i]==0){
         Queue[i]=1;
         Urls[i]=U;
         break;
      }
      if(i==Queue.length-1) i=0;
      else i++;
    }
    if(th==null){
      th=new Thread(this);
      th.setName("PlayerMain");
      th.start();
    }
  }

  //--this function finds file to be played in queue
  public boolean getfile(){
    boolean ff=false;
    if(Queue.length<=1) return false;
    int i=Counter;
    while(!ff){
      if(checkFin()) return false;
      else if(Queue[i]==1) 
      {ff=true;
        Counter=i;
      break;}
      if(i==Queue.length-1) i=0;
      else i++;
    }
    return ff;
  }

  public boolean checkFin(){
    for(int i=0;i<Queue.length;i++) if(Queue[i]>0)return false;
    return true;
  }

}
