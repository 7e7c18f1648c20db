/*
 * Plays chains of Action objects, running each step on a worker-thread Handler and moving to the
 * next step when an action reports completion or error. start, stop, pause and resume post their
 * work onto the main looper, and action callbacks are posted back there too. Those tasks move
 * actions from a pending map (mStartActionMap) into the running vector (mCurActionVector) and
 * start them. SpawnAction groups are expanded into parallel children whose progress is tracked in
 * mSpawnMap under the group's id. Registered OnActionUpdateListeners are told about each step
 * change, each error and the end of the whole run; init() must run first because the handlers are
 * created there.
 */
package com.braririo.lib.action;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;

import com.braririo.lib.action.act.Action;
import com.braririo.lib.action.act.Behavior;
import com.braririo.lib.action.act.group.SpawnAction;
import com.braririo.utils.Debug;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Vector;

public class ActionPlayer {

  private static final String TAG = "ActionPlayer";
  /**
   * volatile so the double-checked locking in getInstance never hands out a partly built instance.
   */
  private static volatile ActionPlayer sInstance;
  private Handler mMainHandler;//main action looper
  private HandlerThread mWorkerThread;//worker thread
  private Handler mWorkerHandler;//actions handler
  //请求初始化标记
  private volatile boolean mIsInit = false;
  //正在处理标记,表示正在运行回调结束
  protected volatile boolean mIsProcessing = false;
  //正在运行暂停标记
  protected volatile boolean mIsPause = false;
  //正在运行中的动作队列
  private Vector<Action> mCurActionVector = new Vector<>();
  /**
   * Runtime state of each active spawn group, keyed by the spawn's id; finished children find
   * their group through their parentId.
   */
  private Map<Integer, SpawnAction.SpawnData> mSpawnMap = new HashMap<>();
  //暂停期间待启动动作对应的Bundle
  private Map<Action, Bundle> mStartBundleMap = new HashMap<>();
  private HashSet<OnActionUpdateListener> mListenerSet = new HashSet<>();
  /**
   * Set on every action that is started; it moves the completion and error handling off the
   * calling thread onto the main looper.
   */
  private Action.OnActionListener mOnActionListener = new Action.OnActionListener() {
    @Override
    public void onComplete(final Action callAction, final Bundle bundle) {
      Debug.logD(TAG, "mOnActionListener.onComplete: " + callAction);
      Runnable runnable = new Runnable() {
        @Override
        public void run() {
          onActionDoneFunc(callAction, bundle, false);
        }
      };
      // postAtTime is used because it accepts a token; with the current uptime the task runs as
      // soon as possible, and the token lets stop() cancel completions not yet handled.
      mMainHandler.postAtTime(runnable, mActionDoneMessageToken, SystemClock.uptimeMillis());
    }

    @Override
    public void onError(final Action callAction, final Bundle bundle) {
      Debug.logD(TAG, "mOnActionListener.onError: " + callAction);
      Runnable runnable = new Runnable() {
        @Override
        public void run() {
          onActionDoneFunc(callAction, bundle, true);
        }
      };
      mMainHandler.postAtTime(runnable, mActionDoneMessageToken, SystemClock.uptimeMillis());
    }
  };
  /**
   * Keyed by action, so queuing the same action twice keeps one entry with the last Bundle.
   */
  private Map<Action, Bundle> mStartActionMap = new HashMap<>();//新动作集合,在运行中,追加动作
  private Object mActionDoneMessageToken = new Object();//动画播放结束,异步回调标识

  private ActionPlayer() {

  }

  /**
   * Double-checked locking: the lock is taken only while the instance is still null.
   */
  public static ActionPlayer getInstance() {
    //Lazy Initialization (If required then only)
    if (sInstance == null) {
      synchronized (ActionPlayer.class) {
        if (sInstance == null) {
          sInstance = new ActionPlayer();
        }
      }
    }
    return sInstance;
  }

  /**
   * Repeated calls do nothing until release(); after release() a new worker thread is created.
   */
  public ActionPlayer init() {
    if (!mIsInit) {
      mIsInit = true;
      mMainHandler = new Handler(Looper.getMainLooper());
      mWorkerThread = new HandlerThread("ActionPlayer.mWorkerThread");
      mWorkerThread.start();
      mWorkerHandler = new Handler(mWorkerThread.getLooper());
      mStartActionMap.clear();
    }
    return this;
  }

  /**
   * Stops running actions and drops every queued main-looper task before quitting the worker
   * thread, then forgets listeners so a later init() starts from nothing.
   */
  public void release() {
    if (mIsInit) {
      mIsInit = false;
      stopAllCurActions();
      mIsProcessing = false;
      mIsPause = false;
      mStartBundleMap.clear();
      mWorkerThread.quit();
      mMainHandler.removeCallbacksAndMessages(null);
      mListenerSet.clear();
      mStartActionMap.clear();
    }
  }

  public boolean isInit() {
    return mIsInit;
  }

  /**
   * The set is guarded by its own lock because collectListener copies it; adding a listener
   * already present returns false.
   */
  public boolean registerListener(OnActionUpdateListener listener) {
    synchronized (mListenerSet) {
      return mListenerSet.add(listener);
    }
  }

  public boolean unregisterListener(OnActionUpdateListener listener) {
    synchronized (mListenerSet) {
      return mListenerSet.remove(listener);
    }
  }

  public boolean isProcessing() {
    return mIsProcessing;
  }

  public boolean isPause() {
    return mIsPause;
  }

  /**
   * 播放一次动作
   */
  public boolean start(final Action action) {
    // Returns true as soon as the request is posted, not when playback begins; the posted task
    // drops the request if a run is already in progress.
    if (action == null) {
      Debug.logD(TAG, "start(Action) failed: action is null");
      return false;
    }
    mMainHandler.post(new Runnable() {
      @Override
      public void run() {
        Debug.logD(TAG, "start(Action)++");
        Debug.logD(TAG, "start(Action).action = " + action);
        if (mIsProcessing) {
          Debug.logE(TAG, "start(Action) failed: mIsProcessing = " + mIsProcessing);
          Debug.logD(TAG, "start(Action)--");
          return;
        }
        // The flag must be set before addToStartActionMap, which refuses actions while not
        // processing.
        mIsProcessing = true;//设置正在运行标记
        mIsPause = false;//设置标记为全新运行
        mStartBundleMap.clear();//清空新动作列表
        addToStartActionMap(action, null);
        processStartActionQueue();
        Debug.logD(TAG, "start(Action)--");
      }
    });
    return true;
  }

  /**
   * Only the head is queued; later steps are reached through each action's getNext() as earlier
   * ones finish.
   */
  public boolean start(final Behavior behavior) {
    if (behavior == null || behavior.getHead() == null) {
      Debug.logD(TAG, "start(Behavior) failed: behavior is null");
      return false;
    }
    mMainHandler.post(new Runnable() {
      @Override
      public void run() {
        Debug.logD(TAG, "start(Behavior)++");
        Debug.logD(TAG, "start(Behavior).behavior = " + behavior);
        if (mIsProcessing) {
          Debug.logE(TAG, "start(Behavior) failed: mIsProcessing = " + mIsProcessing);
          Debug.logD(TAG, "start(Behavior)--");
          return;
        }
        mIsProcessing = true;
        mIsPause = false;
        mStartBundleMap.clear();
        addToStartActionMap(behavior.getHead(), null);
        processStartActionQueue();
        Debug.logD(TAG, "start(Behavior)--");
      }
    });
    return true;
  }

  /**
   * 停止结清动作
   */
  public boolean stop() {
    // Posted like start(), so a stop issued right after a start is handled after that start has
    // queued its actions.
    mMainHandler.post(new Runnable() {
      @Override
      public void run() {
        Debug.logD(TAG, "stop()++");
        if (!mIsProcessing) {
          Debug.logE(TAG, "stop() failed: mIsProcessing = " + mIsProcessing);
          Debug.logD(TAG, "stop()--");
          return;
        }
        Debug.logD(TAG, "stop() successful, mCurActionVector.size() = " + mCurActionVector.size());
        stopAllCurActions();
        mIsProcessing = false;
        mIsPause = false;
        mStartBundleMap.clear();
        if (mMainHandler != null) {
          // Drops completion callbacks already posted but not yet handled, so stopped actions
          // cannot advance the chain.
          mMainHandler.removeCallbacksAndMessages(mActionDoneMessageToken);
        }
        Debug.logD(TAG, "stop()--");
      }
    });
    return true;
  }

  /**
   * 暂停当前所有动作,如需真正停止,请调用 {@link #stop()}
   */
  public boolean pause() {
    // Only actions already running are paused; actions queued afterwards go to mStartBundleMap
    // instead of being started.
    mMainHandler.post(new Runnable() {
      @Override
      public void run() {
        Debug.logD(TAG, "pause()++");
        //只在正在运行非暂停状态下有效
        if (!mIsProcessing || mIsPause) {
          Debug.logE(TAG, "pause() failed");
          Debug.logD(TAG, "pause()--");
          return;
        }
        for (int i = 0; i < mCurActionVector.size(); i++) {
          Action action = mCurActionVector.get(i);
          if (action != null) {
            action.pause();
          }
        }
        mIsProcessing = true;//保持正在运行
        mIsPause = true;//设置正在运行暂停标记
        Debug.logD(TAG, "pause()--");
      }
    });
    return true;
  }

  /**
   * 恢复暂停动作
   */
  public boolean resume() {
    mMainHandler.post(new Runnable() {
      @Override
      public void run() {
        Debug.logD(TAG, "resume()++");
        if (!mIsProcessing || !mIsPause) {
          Debug.logD(TAG, "resume() failed");
          Debug.logD(TAG, "resume()--");
          return;
        }
        // A running action that is not paused was added during the pause and never started, so it
        // gets its first start here with the stored Bundle.
        for (int i = 0; i < mCurActionVector.size(); i++) {
          Action action = mCurActionVector.get(i);
          if (action != null) {
            if (action.isPause()) {
              action.resume();
            } else {
              //暂停期间加入的动作尚未启动,其Bundle暂存在mStartBundleMap里
              action.start(mWorkerHandler,
                  mStartBundleMap.get(action)); //mStartBundleMap取出Action对应的Bundle
            }
          }
        }
        mStartBundleMap.clear();//清空map
        mIsProcessing = true;
        mIsPause = false;
        Debug.logD(TAG, "resume()--");
      }
    });
    return true;
  }

  /**
   * A null action, such as the missing next step at the end of a chain, is rejected quietly, as is
   * any action while no run is in progress.
   */
  private boolean addToStartActionMap(Action action, Bundle bundle) {
    Debug.logD(TAG, "addToStartActionMap()");
    Debug.logD(TAG, "addToStartActionMap().action = " + action);
    if (action == null) {
      Debug.logD(TAG, "addToStartActionMap() failed");
      return false;
    }
    if (!mIsProcessing) {
      Debug.logD(TAG, "addToStartActionMap failed: mIsProcessing = " + mIsProcessing);
      return false;
    }
    mStartActionMap.put(action, bundle);
    return true;
  }

  private boolean removeFromStartActionMap(Action action) {
    Debug.logD(TAG, "removeFromStartActionMap()");
    Debug.logD(TAG, "removeFromStartActionMap().action = " + action);
    if (action == null) {
      Debug.logD(TAG, "removeFromStartActionMap() failed");
      return false;
    }
    mStartActionMap.remove(action);
    return true;
  }

  /**
   * 执行队列动作
   */
  private void processStartActionQueue() {
    // Starts everything pending, then calls itself until no pass adds new entries; each pass
    // iterates a copy because starting and notifying can queue more actions.
    Debug.logD(TAG, "processStartActionQueueFunc()++");
    if (!mIsProcessing) {
      Debug.logD(TAG, "processStartActionQueueFunc failed: mIsProcessing = " + mIsProcessing);
      Debug.logD(TAG, "processStartActionQueueFunc()--");
      return;
    }
    //clone a new list,keep original list items.
    if (!mStartActionMap.isEmpty()) {
      Map<Action, Bundle> map = new HashMap<>(mStartActionMap);
      mStartActionMap.clear();
      for (Action action : map.keySet()) {
        Bundle bundle = map.get(action);
        // A spawn is started together with its direct children. Nested spawn children are queued
        // for the next pass so that they are expanded the same way. Example: spawn S with children
        // A and spawn T starts S and A, then T and its children on the second pass.
        if (action instanceof SpawnAction) {
          SpawnAction spawn = (SpawnAction) action;
          SpawnAction.SpawnData spawnData = spawn.genSpawnData();
          mSpawnMap.put(spawn.getId(), spawnData);
          Action childrenArray[] = spawnData.genChildrenArray();
          if (childrenArray == null || childrenArray.length <= 0) {
            // An empty group is skipped: it is neither started nor tracked as running, and its
            // next step is queued with no Bundle.
            addToStartActionMap(action.getNext(), null);
            continue;
          }
          mCurActionVector.add(action);
          action.setListener(mOnActionListener);
          if (mIsPause) {
            mStartBundleMap.put(action, bundle);
          } else {
            action.start(mWorkerHandler, bundle);
          }
          for (Action children : childrenArray) {
            if (children instanceof SpawnAction) {
              addToStartActionMap(children, bundle);
            } else {
              mCurActionVector.add(children);
              children.setListener(mOnActionListener);
              if (mIsPause) {
                mStartBundleMap.put(children, bundle);
              } else {
                children.start(mWorkerHandler, bundle);
              }
            }
            // Listeners see each child as the step following its spawn.
            onNext(action, children, bundle);
          }
        } else {
          mCurActionVector.add(action);//只将动作对象加入队列
          action.setListener(mOnActionListener);//设置动作回调
          if (mIsPause) {
            mStartBundleMap.put(action, bundle);
          } else {
            action.start(mWorkerHandler, bundle);//动作运行起来了
          }
        }
      }
      Debug.logD(TAG, "processStartActionQueueFunc()--");
      // Picks up nested spawns and empty-group successors queued during this pass.
      processStartActionQueue();//两个队列一个待执行一个running,mStartActionMap队列动作运送到mCurActionVector队列
    } else {
      Debug.logD(TAG, "processStartActionQueueFunc().mStartActionMap.isEmpty()");
      Debug.logD(TAG, "processStartActionQueueFunc()--");
    }
  }

  /**
   * 停止结清所有的动作
   */
  private void stopAllCurActions() {
    // Stops and forgets every running and pending action together with all spawn state; callers
    // clear mStartBundleMap themselves.
    for (int i = 0; i < mCurActionVector.size(); i++) {
      Action action = mCurActionVector.get(i);
      if (action != null) {
        action.stop();
      }
    }
    mCurActionVector.clear();
    mStartActionMap.clear();
    mSpawnMap.clear();
  }

  /**
   * 动作播放结束
   */
  private void onActionDoneFunc(Action callAction, Bundle bundle, boolean isStop) {
    // Runs on the main looper for each finished action; isStop is true when the action reported an
    // error. The action leaves the running vector, and its successor is queued. Depending on the
    // group's completion type, the finished action may also end its spawn group. Completion is
    // reported once nothing is running or pending.
    Debug.logD(TAG, "onActionDoneFunc()++");
    Debug.logD(TAG, "onActionDoneFunc.mCallAction=" + callAction.toString());
    Debug.logD(TAG, "onActionDoneFunc.mNextAction=" + callAction.getNext());
    if (!mIsProcessing) {
      Debug.logD(TAG, "onActionDoneFunc failed: mIsProcessing = " + mIsProcessing);
      Debug.logD(TAG, "onActionDoneFunc()--");
      return;
    }
    //1.remove the action
    mCurActionVector.remove(callAction);
    //2.process the current action.
    //2.1.  if parentId value less than zero.
    //2.2.  if parentId value not less than zero.
    int parentId = callAction.getParentId();
    SpawnAction spawnAction = null;
    // A negative parentId marks an action outside any spawn group.
    if (parentId < 0) {
      Debug.logD(TAG, "onActionDoneFunc.normal Action");
      if (callAction.hasNext()) {
        //notify next action
        if (isStop) {
          // An error is reported to listeners, but the chain still goes on with the next action.
          onError(callAction, callAction.getNext(), bundle);
        }
        addToStartActionMap(callAction.getNext(), bundle);
        //notify to next action run
        onNext(callAction, callAction.getNext(), bundle);
      }
    } else {
      Debug.logD(TAG, "onActionDoneFunc.spawn Action");
      Debug.logD(TAG, "onActionDoneFunc.mSpawnMap.size=" + mSpawnMap.size());
      //case 1,spawm Action -> single Action
      //case 2,spawm Action -> spawm Action
      //both case,deal with SpawnData
      //2,set spawnData.Children
      SpawnAction.SpawnData spawnData = mSpawnMap.get(callAction.getParentId());
      if (spawnData != null) {
        Debug.logD(TAG, "onActionDoneFunc.spawnData.id=" + spawnData.getAction().getId());
        if (callAction.hasNext()) {
          //1,add the next action to Map
          Action nextAction = callAction.getNext();
          // The branch's next step joins the same group and takes the finished action's slot among
          // the children, so the group keeps tracking the branch. Example: children [A, B] and A
          // finishes with next A2, giving [A2, B].
          nextAction.setParentId(callAction.getParentId());
          Vector<Action> cVector = spawnData.getChildren();
          int index2 = cVector.indexOf(callAction);
          if (index2 < 0) {
            for (Action action : cVector) {
              Debug.logE(TAG, "onActionDoneFunc.cVector = " + action);
            }
            Debug.logE(TAG, "onActionDoneFunc.mCallAction = " + callAction);
          }
          cVector.set(index2, nextAction);
          //notify next Action
          if (isStop) {
            onError(callAction, nextAction, bundle);
          }
          addToStartActionMap(nextAction, bundle);
          //notify to next Action run
          onNext(callAction, nextAction, bundle);
        } else {
          Vector<Action> cVector = spawnData.getChildren();
          SpawnAction action = spawnData.getAction();
          // A branch that has no next step has ended; the group's completion type decides whether
          // the whole spawn is done.
          switch (spawnData.getCompleteType()) {
            case ONE_DONE:
              Debug.logD(TAG, "onActionDoneFunc.ONE_DONE");
              cVector.remove(callAction);
              // ONE_DONE: the first ended branch stops the other children and nested groups. The
              // spawn stays in the running vector until its own completion below is handled.
              stopSpawnAction(action, false);
              spawnAction = action;
              if (spawnAction.hasNext()) {
                // The spawn's successor inherits the spawn's parentId, so a group nested inside
                // another group continues within that outer group.
                spawnAction.getNext().setParentId(spawnAction.getParentId());
              }
              mSpawnMap.remove(callAction.getParentId());
              break;
            case ALL_DONE:
              Debug.logD(TAG, "onActionDoneFunc.ALL_DONE");
              Debug.logD(TAG, "onActionDoneFunc.ALL_DONE.cVector.size() = " + cVector.size());
              for (Action children : cVector) {
                Debug.logD(TAG, "onActionDoneFunc.ALL_DONE: " + children);
              }
              // ALL_DONE: the spawn finishes when its last branch ends. Example: [A, B], A ends
              // leaving [B]; B ends with size 1, so the group is done.
              if (cVector.size() <= 1) {
                cVector.remove(callAction);
                spawnAction = action;
                if (spawnAction.hasNext()) {
                  spawnAction.getNext().setParentId(spawnAction.getParentId());
                }
                mSpawnMap.remove(callAction.getParentId());
              } else {
                cVector.remove(callAction);
              }
              break;
            default:
              //do nothing
              break;
          }
        }
      } else {
        Debug.logD(TAG, "onActionDoneFunc.spawnData == null");
      }
    }
    Debug.logD(TAG, "onActionDoneFunc.mCurActionVector.size() = " + mCurActionVector.size());
    Debug.logD(TAG, "onActionDoneFunc.mIsProcessing = " + mIsProcessing);
    Debug.logD(TAG, "onActionDoneFunc.mStartActionMap.size() = " + mStartActionMap.size());
    // The run ends only when nothing is running and nothing is pending. A finished spawn is still
    // in the running vector at this point, so a group's last child cannot end the run early.
    if (mCurActionVector.isEmpty() && mIsProcessing && mStartActionMap.isEmpty()) {//动作块的最后一个动作
      mIsProcessing = false;
      mIsPause = false;
      onComplete(callAction, bundle);
    }
    Debug.logD(TAG, "onActionDoneFunc()--");
    if (spawnAction != null) {
      // The finished spawn is sent through the same listener as any action, so its own completion
      // is handled in a later main-looper task that removes it and queues its next step.
      mOnActionListener.onComplete(spawnAction, bundle);
    }
    // Starts whatever this completion queued.
    processStartActionQueue();
  }

  /**
   * Stops a group and, recursively, its nested groups and children, removing them from the running
   * and pending collections. The caller decides whether the spawn itself leaves the running
   * vector.
   */
  private void stopSpawnAction(SpawnAction spawn, boolean removeFromCurList) {
    if (removeFromCurList) {
      mCurActionVector.remove(spawn);
    }
    spawn.stop();
    SpawnAction.SpawnData spawnData = mSpawnMap.remove(spawn.getId());
    if (spawnData != null) {
      for (Action children : spawnData.getChildren()) {
        if (children instanceof SpawnAction) {
          stopSpawnAction((SpawnAction) children, true);
        } else {
          children.stop();
          mCurActionVector.remove(children);
          removeFromStartActionMap(children);
        }
      }
    }
  }

  /**
   * Copies the listeners under the lock so callbacks run unlocked and may register or unregister;
   * returns null when there are none.
   */
  private Object[] collectListener() {
    Object arr[] = null;
    synchronized (mListenerSet) {
      if (mListenerSet.size() > 0) {
        arr = mListenerSet.toArray();
      }
    }
    return arr;
  }

  private void onNext(Action action, Action next, Bundle bundle) {
    Debug.logD(TAG, "onNext(): " + action + ", " + next);
    // Called on the main looper from queue processing and completion handling.
    Object arr[] = collectListener();
    if (arr != null) {
      for (int i = 0; i < arr.length; i++) {
        OnActionUpdateListener l = (OnActionUpdateListener) arr[i];
        l.onNext(action, next, bundle);
      }
    }
  }

  private void onComplete(Action action, Bundle bundle) {
    Debug.logD(TAG, "onComplete(): " + action);
    // Reported once per run with the action that finished last.
    Object arr[] = collectListener();
    if (arr != null) {
      for (int i = 0; i < arr.length; i++) {
        OnActionUpdateListener l = (OnActionUpdateListener) arr[i];
        l.onComplete(action, bundle);
      }
    }
  }

  private void onError(Action action, Action next, Bundle bundle) {
    Debug.logD(TAG, "onError(): " + action);
    // next is the action that will still be started after the failed one.
    Object arr[] = collectListener();
    if (arr != null) {
      for (int i = 0; i < arr.length; i++) {
        OnActionUpdateListener l = (OnActionUpdateListener) arr[i];
        l.onError(action, next, bundle);
      }
    }
  }

  /**
   * 返回正在运行及待启动的动作
   */
  public Vector<Action> getCurActionVector() {
    // Returns a new vector of the running actions followed by the pending ones, the pending ones
    // in hash-map order; changing it does not affect the player.
    Vector<Action> vector = new Vector<>(mCurActionVector);
    vector.addAll(mStartActionMap.keySet());
    return vector;
  }

  /**
   * Callbacks arrive on the main looper, from the tasks that process the queue and completions.
   */
  public interface OnActionUpdateListener {

    void onNext(Action lastAction, Action nextAction, Bundle bundle);

    void onError(Action errAction, Action nextAction, Bundle bundle);

    void onComplete(Action callAction, Bundle bundle);
  }
}
