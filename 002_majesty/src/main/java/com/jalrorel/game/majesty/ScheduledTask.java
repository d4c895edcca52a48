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
    // Runs the owner's routine with code 0 and an empty argument array.
    task.outer.createDialog(0, new Object[0]);
  }
}
