<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Build hub: live events</title></head>
<body>
<h1>Live events</h1>
<form id="watch">Build id <input id="id" size="40"> <button>Watch</button></form>
<p id="state"></p>
<ol id="events"></ol>
<script>
const form = document.getElementById('watch'), input = document.getElementById('id');
input.value = new URLSearchParams(location.search).get('id') || '';
let socket;
function watch() {
  if (socket) socket.close();
  document.getElementById('events').replaceChildren();
  const url = (location.protocol === 'https:' ? 'wss://' : 'ws://') + location.host + '/events/' + input.value.trim();
  socket = new WebSocket(url);
  socket.onopen = () => document.getElementById('state').textContent = 'watching ' + url;
  socket.onclose = () => document.getElementById('state').textContent = 'closed';
  socket.onmessage = message => {
    let event;
    try { event = JSON.parse(message.data); } catch (e) { return; }
    const item = document.createElement('li');
    item.textContent = event.key + ' = ' + event.value;
    document.getElementById('events').append(item);
  };
}
form.onsubmit = e => { e.preventDefault(); watch(); };
if (input.value) watch();
</script>
</body>
</html>
