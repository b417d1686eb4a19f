<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Build hub</title></head>
<body>
<h1>Builds</h1>
<ul id="builds"></ul>
<p><a href="builds/live">Live events</a></p>
<script>
fetch('builds', {headers: {'Accept': 'application/json'}}).then(r => r.json()).then(builds => {
  const list = document.getElementById('builds');
  for (const build of builds) {
    const item = document.createElement('li');
    const link = document.createElement('a');
    link.href = 'builds/' + build.id;
    link.textContent = build.id;
    item.append(link, ' ' + (build.begin ? new Date(build.begin).toLocaleString() : '(no begin)') + ', ' + build.eventList.length + ' events');
    list.append(item);
  }
});
</script>
</body>
</html>
