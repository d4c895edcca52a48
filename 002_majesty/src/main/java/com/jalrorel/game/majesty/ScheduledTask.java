package com.jalrorel.game.majesty;

class ScheduledTask
  implements Runnable
{
  final UserIdTask task;
  
  ScheduledTask(UserIdTask task)
  {
    this.task = task;
  }
  
  @Override
  public void run()
  {
    // Shows the observer's dialog 0 with an empty argument array, as UserIdErrorTask does.
    task.outer.createDialog(0, new Object[0]);
  }
}
